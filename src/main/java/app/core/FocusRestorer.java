/*
 * Finds a view to act on, starting from the stored view. An editor view asks for focus and is used
 * itself; otherwise the root's focused view is used, falling back to the content view. A ViewTask
 * is then posted to that view, but only while its window has focus; a null stored view does
 * nothing.
 */
package app.core;

import android.view.View;

public class FocusRestorer {
    public final View view;

    public FocusRestorer(View view) {
        this.view = view;
    }

    public void restoreFocus() {
        View view = this.view;
        if (view != null) {
            View rootView = view.getRootView();
            if (view.isInEditMode() || view.onCheckIsTextEditor()) {
                view.requestFocus();
            } else {
                view = rootView.findFocus();
            }
            if (view == null) {
                view = rootView.findViewById(android.R.id.content);
            }
            if (view != null && view.hasWindowFocus()) {
                view.post(new ViewTask(view, 1));
            }
        }
    }
}
