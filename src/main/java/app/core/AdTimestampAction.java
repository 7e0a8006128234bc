/*
 * A no-argument action chosen by mode: mode 1 shows the cached ad through AdManager, and every
 * other mode stores the current time under "last_ad" in the "ads" preferences.
 */
package app.core;

import android.app.Activity;

public final class AdTimestampAction extends Lambda implements Function0 {
    public final int mode;
    public final Activity activity;

    public AdTimestampAction(Activity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                // apply() writes to disk in the background, so a read right after returns the new
                // value from memory while the disk write may still be pending.
                this.activity.getSharedPreferences("ads", 0).edit().putLong("last_ad", System.currentTimeMillis()).apply();
                return Unit.INSTANCE;
            case 1:
                AdManager.instance.showCachedAd(this.activity);
                return Unit.INSTANCE;
            case 2:
                this.activity.getSharedPreferences("ads", 0).edit().putLong("last_ad", System.currentTimeMillis()).apply();
                return Unit.INSTANCE;
            default:
                this.activity.getSharedPreferences("ads", 0).edit().putLong("last_ad", System.currentTimeMillis()).apply();
                return Unit.INSTANCE;
        }
    }
}
