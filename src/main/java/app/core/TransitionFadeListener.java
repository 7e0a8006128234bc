/*
 * Prepares a view for a fade animation and restores it afterwards. While the animation runs, a
 * view with overlapping rendering gets a hardware layer, which is removed at the end. The view's
 * alpha is reset to 1 on cancel or on a normal end. d stores the current alpha in the
 * transition_pause_alpha tag, using 0 for a view that is not visible, and e clears that tag.
 */
package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.melbevel.insta.R;

public final class TransitionFadeListener extends AnimatorListenerAdapter implements aS
{
    /**
     * Set only when onAnimationStart changed the layer type, so onAnimationEnd removes only a
     * layer that this listener added.
     */
    public boolean layerChanged = false;
    public final View view;

    public TransitionFadeListener(final View view) {
        this.view = view;
    }

    @Override
    public void a(final dS ds) {
    }

    @Override
    public void b(final dS ds) {
    }

    @Override
    public void c(final dS ds) {
    }

    // Remembers the current alpha while the transition is paused.
    @Override
    public void d() {
        final View view = this.view;
        view.setTag(R.id.transition_pause_alpha, Float.valueOf(view.getVisibility() == 0 ? ViewUtils.a.A(view) : 0.0f));
    }

    @Override
    public void e() {
        this.view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public void f(final dS ds) {
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
        ViewUtils.a.O(this.view, 1.0f);
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        this.onAnimationEnd(animator, false);
    }

    @Override
    public void onAnimationEnd(final Animator animator, final boolean b) {
        if (this.layerChanged) {
            this.view.setLayerType(0, null);
        }
        // A true flag skips the alpha reset and leaves the view at whatever alpha the animation
        // reached.
        if (b) {
            return;
        }
        ViewUtils.a.O(this.view, 1.0f);
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        final View view = this.view;
        // Layer type 0 is none and 2 is hardware. Only a view that draws overlapping content and
        // has no layer yet gets one, so an existing layer is never replaced.
        if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
            this.layerChanged = true;
            view.setLayerType(2, null);
        }
    }
}
