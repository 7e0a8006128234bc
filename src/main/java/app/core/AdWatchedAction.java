/*
 * Callback run with a Boolean after an ad. On both outcomes it clears AdManager's in-progress flag
 * and loads ads again. On true it counts a download and runs the given action; on false it offers
 * a retry dialog, but only while the activity is still alive.
 */
package app.core;

import android.app.Activity;

public final class AdWatchedAction extends BaseLambda implements Function1Callback {
	public final Activity activity;
	public final NoArgAction onWatched;
	public final int requestCode;

	public AdWatchedAction(int requestCode, Activity activity, NoArgAction onWatched) {
		super(1);
		this.activity = activity;
		this.onWatched = onWatched;
		this.requestCode = requestCode;
	}

	@Override
	public final Object invoke(Object result) {
		// Unboxing throws if result is null or not a Boolean.
		boolean watched = (Boolean) result;
		AdManager.adInProgress = false;
		AdManager manager = AdManager.instance;
		Activity activity = this.activity;
		manager.loadAds(activity);
		NoArgAction onWatched = this.onWatched;
		if (watched) {
			AdManager.incrementDownloadCount(activity);
			onWatched.invoke();
		} else if (!activity.isFinishing() && !activity.isDestroyed()) {
			// The ad was skipped: offer to try again
			AlertBuilder builder = new AlertBuilder(activity);
			String message = Localizer.translate("Ad poora nahi dekha, isliye download shuru nahi hua.", "The ad wasn't watched to the end, so the download didn't start.");
			builder.params.message = message;
			// The retry reuses the same request code and action, so a later success still runs the
			// original onWatched.
			builder.setPositiveButton(Localizer.translate("\u25b6 Phir se try", "\u25b6 Try again"), new RetryAction(activity, this.requestCode, onWatched, 1));
			builder.setNegativeButton(Localizer.translate("Rehne do", "Not now"), null);
			builder.show();
		}

		// Always returns the unit singleton; callers get no outcome from it.
		return UnitValue.INSTANCE;
	}
}
