/*
 * Gates downloads behind ads: startDownload either lets a download through for free, counting it
 * in the ads preferences, or offers an ad dialog; showAdWithLoader then polls through runAdFlow
 * until an ad from AdsManager or one of three cached StartAppAd slots can be shown, or gives up
 * and starts the download. The static slots and adInProgress are shared by all callers.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.startapp.sdk.adsbase.StartAppAd;

public final class AdManager {
    /**
     * Set by showAdWithLoader; while true startDownload ignores requests, and runAdFlow or
     * showAnyAd clears it when the activity is gone or no ad arrives.
     */
    public static boolean adInProgress;
    /**
     * Null means loadAds must create the slot again; a slot is set to null whenever showing it
     * fails.
     */
    public static StartAppAd autoAd;
    public static StartAppAd rewardedAd;
    public static StartAppAd videoFirstAd;
    public static final AdManager instance = new AdManager();

    public static final void recordLastAdTime(AdManager adManager, Context context) {
        adManager.getClass();
        // Uses the same ads preferences that hold dl_count, enabled and freeDownloads.
        SharedPreferences adPrefs = getAdPrefs(context);
        adPrefs.edit().putLong("last_ad", System.currentTimeMillis()).apply();
    }

    public static void incrementDownloadCount(Context context) {
        SharedPreferences adPrefs = getAdPrefs(context);
        // A missing dl_count counts as 0, so the first counted download stores 1.
        int count = context.getSharedPreferences("ads", 0).getInt("dl_count", 0);
        adPrefs.edit().putInt("dl_count", count + 1).apply();
    }

    public static boolean isAdsEnabled(Context context) {
        Checks.checkParameter(context, "c");
        // Ads stay enabled unless the enabled key was stored as false.
        return context.getSharedPreferences("ads", 0).getBoolean("enabled", true);
    }

    public static SharedPreferences getAdPrefs(Context context) {
        return context.getSharedPreferences("ads", 0);
    }

    public static boolean isAdReady(StartAppAd startAppAd) {
        if (startAppAd != null) {
            Object result;
            try {
                result = startAppAd.isReady();
            } catch (Throwable th) {
                result = ErrorLogger.capture(th);
            }
            // True only for a non-null ad whose isReady returns true; a captured exception that is
            // a FailureMarker counts as not ready.
            if ((Boolean) (result instanceof FailureMarker ? Boolean.FALSE : result)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One polling step: attempt decides which fallbacks are allowed and i is passed on to the ad
     * callbacks. Branches are tested in order, so a rewarded ad always wins once one is available.
     */
    public static final void runAdFlow(final int i, final int attempt, final Activity activity, final LoadingDialog loadingDialog, final Invokable invokable) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Every ads_unity flag defaults to true, so with nothing stored the AdsManager path is
            // enabled and marked first.
            boolean unityFirst = activity.getSharedPreferences("ads_unity", 0).getBoolean("enabled", true) && activity.getSharedPreferences("ads_unity", 0).getBoolean("first", true);
            boolean unityRewarded = activity.getSharedPreferences("ads_unity", 0).getBoolean("enabled", true) && AdsManager.rewardLoading;
            boolean unityInterstitial = activity.getSharedPreferences("ads_unity", 0).getBoolean("enabled", true) && AdsManager.interLoading;
            AdsManager adsManager = AdsManager.KIND_10;
            AdManager adManager = instance;
            if (unityRewarded && (unityFirst || !isAdReady(rewardedAd))) {
                try {
                    // Dismiss failures are captured so they never block the ad from showing.
                    loadingDialog.dismiss();
                } catch (Throwable th) {
                    ErrorLogger.capture(th);
                }
                adsManager.showAdWithCallback(activity, true, new AdTimestampAction(activity, 3), new AdWatchedAction(i, activity, invokable), new AdShowFailCallback(i, activity, invokable));
                return;
            } else if (isAdReady(rewardedAd)) {
                try {
                    loadingDialog.dismiss();
                } catch (Throwable th) {
                    ErrorLogger.capture(th);
                }
                adManager.showVideoAd(i, activity, invokable);
                return;
            } else if (attempt >= 4 && unityInterstitial && (unityFirst || !isAdReady(videoFirstAd) && !isAdReady(autoAd))) {
                try {
                    loadingDialog.dismiss();
                } catch (Throwable th) {
                    ErrorLogger.capture(th);
                }
                adsManager.showAdWithCallback(activity, false, new AdTimestampAction(activity, 2), new AdSkipCallback(0, activity, invokable), new FallbackCallback(1, activity, invokable));
                return;
            } else if (attempt >= 4 && (isAdReady(videoFirstAd) || isAdReady(autoAd))) {
                try {
                    loadingDialog.dismiss();
                } catch (Throwable th) {
                    ErrorLogger.capture(th);
                }
                adManager.showAnyAd(activity, invokable);
                return;
            } else if (attempt >= 10) {
                try {
                    loadingDialog.dismiss();
                } catch (Throwable th) {
                    ErrorLogger.capture(th);
                }
                adInProgress = false;
                Logger.instance.log("no ad after 10s, download starts");
                incrementDownloadCount(activity);
                invokable.invoke();
                return;
            } else {
                // Check again in a second
                activity.getWindow().getDecorView().postDelayed(new AdFlowRetryTask(attempt, i, activity, loadingDialog, invokable), 1000L);
                return;
            }
        }
        // Reached only for a finishing or destroyed activity: the flow ends without running the
        // download.
        adInProgress = false;
        try {
            loadingDialog.dismiss();
        } catch (Throwable th) {
            ErrorLogger.capture(th);
        }
    }

    public final void startDownload(final int i, final Activity activity, final Invokable invokable) {
        Checks.checkParameter(activity, "a");
        final Context applicationContext = activity.getApplicationContext();
        // Requests during a running flow are dropped, not queued.
        if (adInProgress) {
            return;
        }
        Checks.checkNotNull(applicationContext);
        int downloadCount = applicationContext.getSharedPreferences("ads", 0).getInt("dl_count", 0);
        // Free when ads are disabled or dl_count is below freeDownloads (default 0): with
        // freeDownloads 3 and dl_count 2 this one passes and stores 3, so the next request gets
        // the dialog.
        if (!isAdsEnabled(applicationContext) || downloadCount < applicationContext.getSharedPreferences("ads", 0).getInt("freeDownloads", 0)) {
            SharedPreferences adPrefs = getAdPrefs(applicationContext);
            adPrefs.edit().putInt("dl_count", downloadCount + 1).apply();
            invokable.invoke();
            loadAds(activity);
            return;
        }
        AlertBuilder alertBuilder = new AlertBuilder(activity);
        AlertBuilder titledBuilder = alertBuilder.setTitle(Localizer.translate(StringUtil.wrap(i, "\ud83c\udfac ", " reels download"), "\ud83c\udfac Download " + i + " reels"));
        String translate = Localizer.translate("Download se pehle ek chhota video ad poora dekhna hoga. Ad khatam hone par uske X se band karo, download apne aap shuru ho jayega. Isi se ReelBox free rehta hai ❤", "Watch one short video ad first. When it ends, close it with its X and the download starts by itself. Ads keep ReelBox free ❤");
        titledBuilder.params.message = translate;
        // Only the positive button continues, through RetryAction; the negative button has no
        // listener, so declining starts nothing.
        titledBuilder.setPositiveButton(Localizer.translate("▶ Ad dekho aur download", "▶ Watch ad & download"), new RetryAction(activity, i, invokable, 0));
        titledBuilder.setNegativeButton(Localizer.translate("Rehne do", "Not now"), null);
        titledBuilder.show();
    }

    /**
     * Slots are filled only when null, so repeated calls never replace an ad already loading or
     * loaded; the ClearAdReference index matches the slot: 0 videoFirstAd, 1 autoAd, 2 rewardedAd.
     */
    public final void loadAds(Activity activity) {
        Checks.checkParameter(activity, "a");
        if (!isAdsEnabled(activity)) {
            return;
        }
        AdsManager adsManager = AdsManager.KIND_10;
        Context applicationContext = activity.getApplicationContext();
        Checks.checkExpressionValue(applicationContext, "getApplicationContext(...)");
        adsManager.preloadAds(applicationContext);
        try {
            Context appContext = activity.getApplicationContext();
            if (videoFirstAd == null && activity.getSharedPreferences("ads", 0).getBoolean("videoFirst", true)) {
                StartAppAd startAppAd = new StartAppAd(appContext);
                StartAppAd.AdMode adMode = StartAppAd.AdMode.VIDEO;
                ClearAdReference clearAdReference = new ClearAdReference(startAppAd, this, 0);
                startAppAd.loadAd(adMode, new AdLoadListener(clearAdReference));
                // Assigned as soon as loading is requested, so isAdReady, not null-ness, tells
                // whether the ad can be shown.
                videoFirstAd = startAppAd;
            }
            if (autoAd == null) {
                StartAppAd startAppAd = new StartAppAd(appContext);
                StartAppAd.AdMode adMode = StartAppAd.AdMode.AUTOMATIC;
                ClearAdReference clearAdReference = new ClearAdReference(startAppAd, this, 1);
                startAppAd.loadAd(adMode, new AdLoadListener(clearAdReference));
                autoAd = startAppAd;
            }
            if (rewardedAd == null) {
                StartAppAd startAppAd = new StartAppAd(appContext);
                StartAppAd.AdMode adMode = StartAppAd.AdMode.REWARDED_VIDEO;
                ClearAdReference clearAdReference = new ClearAdReference(startAppAd, this, 2);
                startAppAd.loadAd(adMode, new AdLoadListener(clearAdReference));
                rewardedAd = startAppAd;
            }
        } catch (Throwable th) {
            ErrorLogger.capture(th);
        }
    }

    /**
     * Tries videoFirstAd, then autoAd, returning true once one shows; a failed slot is cleared so
     * loadAds can refill it, and a missing autoAd only triggers loading.
     */
    public final boolean showCachedAd(Activity activity) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        StartAppAd startAppAd = videoFirstAd;
        if (startAppAd != null && isAdReady(startAppAd)) {
            Object result;
            try {
                result = startAppAd.showAd(new AdShowListener(this, activity, 1));
            } catch (Throwable th) {
                result = ErrorLogger.capture(th);
            }
            if ((Boolean) (result instanceof FailureMarker ? Boolean.FALSE : result)) {
                return true;
            }
            videoFirstAd = null;
        }
        StartAppAd fallbackAd = autoAd;
        if (fallbackAd == null) {
            instance.loadAds(activity);
            return false;
        }
        boolean shown = false;
        Object result;
        try {
            if (fallbackAd.isReady() && fallbackAd.showAd(new AdShowListener(this, activity, 0))) {
                shown = true;
            }
            if (!shown) {
                autoAd = null;
                loadAds(activity);
            }
            result = shown;
        } catch (Throwable th) {
            result = ErrorLogger.capture(th);
        }
        return (Boolean) (result instanceof FailureMarker ? Boolean.FALSE : result);
    }

    /**
     * Same slot order as showCachedAd, but when neither shows it runs FallbackCallback instead of
     * reloading.
     */
    public final void showAnyAd(Activity activity, Invokable invokable) {
        Object result;
        final FallbackCallback fallbackCallback = new FallbackCallback(0, activity, invokable);
        if (activity.isFinishing() || activity.isDestroyed()) {
            adInProgress = false;
            return;
        }
        for (int i = 0; i < 2; i++) {
            StartAppAd startAppAd = i != 0 ? autoAd : videoFirstAd;
            if (startAppAd != null && isAdReady(startAppAd)) {
                try {
                    result = Boolean.valueOf(startAppAd.showAd(new ShowAdTask(i, this, fallbackCallback, activity)));
                } catch (Throwable th) {
                    result = ErrorLogger.capture(th);
                }
                Boolean bool = (Boolean) (result instanceof FailureMarker ? null : result);
                if (bool != null ? bool.booleanValue() : false) {
                    return;
                }
                if (i == 0) {
                    videoFirstAd = null;
                } else {
                    autoAd = null;
                }
            }
        }
        fallbackCallback.invoke();
    }

    /**
     * Requires a non-null rewardedAd, which runAdFlow ensures by checking isAdReady first; the
     * same CollectState goes to the video listener and the show task, so both callbacks see one
     * shared state.
     */
    public final void showVideoAd(final int i, final Activity activity, final Invokable invokable) {
        final StartAppAd startAppAd = rewardedAd;
        Checks.checkNotNull(startAppAd);
        CollectState collectState = new CollectState();
        startAppAd.setVideoListener(new ResultCallback2(collectState, 0));
        Object result;
        try {
            result = startAppAd.showAd(new AdShowTask(this, activity, collectState, invokable, i, 1));
        } catch (Throwable th) {
            result = ErrorLogger.capture(th);
        }
        // An unshowable rewarded ad is dropped and the flow falls back to any cached interstitial.
        if (!(Boolean) (result instanceof FailureMarker ? Boolean.FALSE : result)) {
            rewardedAd = null;
            showAnyAd(activity, invokable);
        }
    }

    /**
     * Shows an ad when one is ready: AdsManager's interstitial first, otherwise a cached one via
     * showCachedAd; no Invokable runs afterwards.
     */
    public final void preloadAdsIfNeeded(Activity activity, int i) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        AdsManager adsManager = AdsManager.KIND_10;
        if (AdsManager.isAdsEnabled(activity) && AdsManager.interLoading) {
            adsManager.showAdWithCallback(activity, false, new AdTimestampAction(activity, 0), NoopCallback.INSTANCE, new AdTimestampAction(activity, 1));
            return;
        }
        if (!isAdReady(videoFirstAd) && !isAdReady(autoAd)) {
            // Only the call with i 0 starts loading; calls below 8 post a RetryDelayTask one
            // second later, and from 8 the method stops without showing anything.
            if (i == 0) {
                loadAds(activity);
            }
            if (i < 8) {
                activity.getWindow().getDecorView().postDelayed(new RetryDelayTask(i, 0, activity), 1000L);
                return;
            }
            return;
        }
        showCachedAd(activity);
    }

    /**
     * Sets adInProgress first so startDownload rejects new requests while the dialog, which cannot
     * be cancelled, waits for runAdFlow to dismiss it.
     */
    public final void showAdWithLoader(final int i, final Activity activity, final Invokable invokable) {
        adInProgress = true;
        loadAds(activity);
        AlertBuilder alertBuilder = new AlertBuilder(activity);
        alertBuilder.params.message = Localizer.translate("⏳ Ad load ho raha hai...", "⏳ Loading ad...");
        alertBuilder.params.cancelable = false;
        final LoadingDialog create = alertBuilder.create();
        Checks.checkExpressionValue(create, "create(...)");
        create.show();
        // Polling starts at attempt 0, so non-rewarded ads are held back for the first four steps.
        runAdFlow(i, 0, activity, create, invokable);
    }
}
