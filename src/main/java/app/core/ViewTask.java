/*
 * A Runnable that holds a view and a mode, so one fixed action on that view can be run later by
 * whatever executes it.
 */
package app.core;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ViewTask implements Runnable {
	public final int mode;
	public final View view;

	public ViewTask(View view, int mode) {
		this.mode = mode;
		this.view = view;
	}

	// Mode 0 resets the view's scale, any other mode shows the soft keyboard for the view.
	@Override
	public final void run() {
		switch (mode) {
			case 0:
				// Animates over 120 ms back to unscaled size; nothing visibly changes if the scale
				// is already 1.
				this.view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(120L).start();
				return;
			default: {
				View view = this.view;
				((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
				return;
			}
		}
	}
}
