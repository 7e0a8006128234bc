/*
 * Runs one of two touch actions for a qo listener, chosen by kind. Kind 0 only asks the view's
 * parent not to intercept touches. Any other kind calls a first. Then, for an enabled view that is
 * not long-clickable and when c returns true, it blocks parent interception, sends the view a
 * cancel event and sets g.
 */
package app.core;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public final class TouchCancelRunnable implements Runnable
{
    public final int kind;
    public final qo listener;

    public TouchCancelRunnable(final qo listener, final int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                final qo listener = this.listener;
                listener.a();
                final View view = listener.d;
                if (!view.isEnabled() || view.isLongClickable() || !listener.c()) {
                    break;
                }
                // Interception is blocked before the cancel event is delivered, so the parent does
                // not take over the touch stream in between.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                final long uptimeMillis = SystemClock.uptimeMillis();
                // send a cancel event so the view drops its current touch sequence
                final MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                view.onTouchEvent(cancelEvent);
                // The obtained event is returned to the pool once onTouchEvent has finished with
                // it.
                cancelEvent.recycle();
                listener.g = true;
                break;
            }
            case 0: {
                final ViewParent parent = this.listener.d.getParent();
                // A detached view has no parent, so the null check skips the request.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
        }
    }
}
