/*
 * Runs one of several deferred UI updates on a ReelPlayerView2, picked by the action code fixed at
 * construction, so one Runnable type can be posted for each. Codes 0, 3 and 4 call the target's
 * hide method or start one of its animators. Code 1 syncs the controls, progress bar, overlay and
 * tracked children with controlsVisible and state, and code 5 fades in and schedules hideRunnable.
 * Code 2 alone leaves the switch to rebalance buttons between topContainer and bottomContainer,
 * and any other code sets state 2.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import com.melbevel.insta.R;

import java.util.ArrayList;

public final class ControlsTask implements Runnable {
    /**
     * Selects the branch in run; any value above 5 falls to the default, which sets state 2.
     */
    public final int action;
    public final ReelPlayerView2 target;
    
    public ControlsTask(ReelPlayerView2 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.action) {
            case 0: {
                this.target.hideControls();
                return;
            }
            case 1: {
                ReelPlayerView2 layout = this.target;
                if (layout.controls != null) {
                    // 0 is VISIBLE and 4 is INVISIBLE, so hidden controls still keep their space
                    // in the layout.
                    layout.controls.setVisibility(layout.controlsVisible ? 0 : 4);
                }
                if (layout.progress != null) {
                    int marginBottom = layout.root.getResources().getDimensionPixelSize(R.dimen.exo_styled_progress_margin_bottom);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.progress.getLayoutParams();
                    if (params != null) {
                        // With controls shown the progress bar sits flush at the bottom; when they
                        // are hidden it is lifted by the dimension resource.
                        int bottomMargin = layout.controlsVisible ? 0 : marginBottom;
                        params.bottomMargin = bottomMargin;
                        layout.progress.setLayoutParams(params);
                    }
                    if (layout.progress instanceof ProgressOverlayView) {
                        ProgressOverlayView overlay = (ProgressOverlayView) layout.progress;
                        if (layout.controlsVisible) {
                            // Cancelling first stops a running animation from overwriting the
                            // progress value set next.
                            if (overlay.animator.isStarted()) {
                                overlay.animator.cancel();
                            }
                            overlay.showing = true;
                            overlay.progress = 0f;
                            overlay.invalidate(overlay.bounds);
                        } else if (layout.state == 1) {
                            if (overlay.animator.isStarted()) { overlay.animator.cancel(); }
                            overlay.showing = false;
                            overlay.progress = 0f;
                            overlay.invalidate(overlay.bounds);
                        } else if (layout.state != 3) {
                            if (overlay.animator.isStarted()) { overlay.animator.cancel(); }
                            overlay.showing = false;
                            overlay.progress = 1f;
                            overlay.invalidate(overlay.bounds);
                        }
                    }
                }
                for (View child : (ArrayList<View>) layout.visibleViews) {
                    // A child stays visible unless controls are shown and isExcluded flags it, in
                    // which case it becomes invisible.
                    int visibility = (!layout.controlsVisible || !ReelPlayerView2.isExcluded(child)) ? 0 : 4;
                    child.setVisibility(visibility);
                }
                return;
            }
            case 2: {
                // Only this code breaks out of the switch, which is how the width rebalancing
                // below is reached.
                break;
            }
            case 3: {
                this.target.slideInAnimator.start();
                return;
            }
            case 4: {
                this.target.fadeOutAnimator.start();
                return;
            }
            case 5: {
                ReelPlayerView2 layout = this.target;
                layout.fadeInAnimator.start();
                // Queues hideRunnable on the view to run 2000 ms after the fade-in starts.
                layout.postDelayed(layout.hideRunnable, 2000L);
                return;
            }
            default: {
                this.target.setState(2);
                return;
            }
        }

        // Distributes the buttons between the top and bottom containers so they fit the available width.
        ReelPlayerView2 layout = this.target;
        if (layout.topContainer != null) {
            if (layout.bottomContainer != null) {
                int width = layout.root.getWidth();
                int paddingLeft = layout.root.getPaddingLeft();
                // Content width inside the root's horizontal padding, which the measured button
                // widths are compared against.
                int available = width - paddingLeft - layout.root.getPaddingRight();
                // Move all but the last child of the bottom container back to the top container.
                while (true) {
                    if (layout.bottomContainer.getChildCount() <= 1) {
                        break;
                    }
                    // Taking the second-to-last child each pass and inserting it at top index 0
                    // keeps the order: bottom [A, B, X] gives top [A, B, ...] and leaves X in
                    // bottom.
                    int index = layout.bottomContainer.getChildCount() - 2;
                    View child = layout.bottomContainer.getChildAt(index);
                    layout.bottomContainer.removeViewAt(index);
                    layout.topContainer.addView(child, 0);
                }

                if (layout.overflowView != null) {
                    layout.overflowView.setVisibility(8);
                }

                // Sums firstView plus every top child except the last; with an empty top container
                // count is -1 and the loop is skipped.
                int totalWidth = ReelPlayerView2.measureWidth(layout.firstView);
                int count = layout.topContainer.getChildCount() - 1;
                for (int i = 0; i < count; ++i) {
                    totalWidth += ReelPlayerView2.measureWidth(layout.topContainer.getChildAt(i));
                }

                if (totalWidth <= available) {
                    // Fits in one row
                    if (layout.extraView != null && layout.extraView.getVisibility() == 0) {
                        if (!layout.flashAnimator.isStarted()) {
                            // The flash starts only if it is not already running; a running flash
                            // is left alone and pendingAnimator is not cancelled.
                            layout.pendingAnimator.cancel();
                            layout.flashAnimator.start();
                        }
                    }
                    return;
                }

                // Needs overflow
                if (layout.overflowView != null) {
                    layout.overflowView.setVisibility(0);
                    // Once shown, the overflow view's own width counts too, so it can push more
                    // buttons out.
                    totalWidth += ReelPlayerView2.measureWidth(layout.overflowView);
                }

                ArrayList<View> overflowed = new ArrayList<>();
                for (int i2 = 0; i2 < count; ++i2) {
                    View child = layout.topContainer.getChildAt(i2);
                    totalWidth -= ReelPlayerView2.measureWidth(child);
                    overflowed.add(child);
                    // Removes children from the front until the sum fits: with available 300,
                    // total 380 and widths 50 then 60, the sum goes 330 then 270, so two move. If
                    // it never fits, all count children move.
                    if (totalWidth <= available) {
                        break;
                    }
                }

                if (!overflowed.isEmpty()) {
                    // The moved children were the leading ones, so a single range removal drops
                    // them all.
                    layout.topContainer.removeViews(0, overflowed.size());
                    for (int i3 = 0; i3 < overflowed.size(); ++i3) {
                        // Each child goes in before the bottom container's last child, so their
                        // order is kept and that child stays at the end.
                        layout.bottomContainer.addView(overflowed.get(i3), layout.bottomContainer.getChildCount() - 1);
                    }
                }
            }
        }
    }
}
