/*
 * Clears one of AdManager's static ad slots only if it still holds the ad captured at
 * construction, compared by identity, so a newer ad stored there in the meantime is kept. variant
 * 0 targets videoFirstAd, 1 targets autoAd, and any other value targets rewardedAd; the result is
 * always Unit.INSTANCE.
 */
package app.core;

import com.startapp.sdk.adsbase.StartAppAd;

public final class ClearAdReference extends Lambda implements Function0 {
    public final int variant;
    public final StartAppAd ad;

    public ClearAdReference(StartAppAd startAppAd, AdManager adManager, int variant) {
        super(0);
        this.variant = variant;
        this.ad = startAppAd;
    }

    @Override
    public final Object invoke() {
        StartAppAd startAppAd = AdManager.rewardedAd;
        StartAppAd startAppAd2 = this.ad;
        switch (this.variant) {
            case 0:
                if (AdManager.videoFirstAd == startAppAd2) {
                    AdManager.videoFirstAd = null;
                }
                return Unit.INSTANCE;
            case 1:
                if (AdManager.autoAd == startAppAd2) {
                    AdManager.autoAd = null;
                }
                return Unit.INSTANCE;
            default:
                if (startAppAd == startAppAd2) {
                    AdManager.rewardedAd = null;
                }
                return Unit.INSTANCE;
        }
    }
}
