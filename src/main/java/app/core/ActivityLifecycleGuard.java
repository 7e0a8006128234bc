/*
 * Application-wide lifecycle callbacks that apply the app's protection rules to every activity.
 * Login and lock screens get FLAG_SECURE when they are created. On resume, a tampered install
 * shows a blocking warning, and a rooted device gets a one-time warning on MainActivity. Start and
 * stop calls share App.startedActivities as a count of visible activities. The first start opens
 * LockActivity when a PIN is set, and the last stop clears LockState.unlocked, so an unlock lasts
 * only while the app stays in the foreground.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import com.melbevel.insta.App;
import com.melbevel.insta.LockActivity;
import com.melbevel.insta.LoginActivity;
import com.melbevel.insta.MainActivity;
import com.melbevel.insta.OnboardingActivity;
import com.melbevel.insta.ShareActivity;

import java.util.List;

public final class ActivityLifecycleGuard implements Application.ActivityLifecycleCallbacks {
    public final App app;

    public ActivityLifecycleGuard(App app) {
        this.app = app;
    }

    /**
     * Only the login and lock screens get this flag; every other activity can still be captured.
     */
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNull(activity, "a");
        if ((activity instanceof LoginActivity) || (activity instanceof LockActivity)) {
            List list = AppState.entries;
            // FLAG_SECURE: block screenshots and screen recording
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public final void onActivityDestroyed(Activity activity) {
        Intrinsics.checkNotNull(activity, "a");
    }

    public final void onActivityPaused(Activity activity) {
        Intrinsics.checkNotNull(activity, "a");
    }

    /**
     * Tampering takes priority. When AppState.tampered is set, the root check is skipped and the
     * warning appears on every resumed activity that is not finishing. Otherwise only MainActivity
     * can show the root warning.
     */
    public final void onActivityResumed(Activity activity) {
        Intrinsics.checkNotNull(activity, "a");
        List list = AppState.entries;
        if (AppState.tampered || (activity instanceof MainActivity)) {
            if (!AppState.tampered) {
                // Shown at most once per process through rootWarningShown, and never when the
                // "root_ok" preference in "settings" is true. The OK listener receives those
                // preferences.
                if (AppState.rooted && !AppState.rootWarningShown && (activity instanceof MainActivity)) {
                    SharedPreferences sharedPreferences = activity.getSharedPreferences("settings", 0);
                    if (!sharedPreferences.getBoolean("root_ok", false)) {
                        AppState.rootWarningShown = true;
                        AlertBuilder alertBuilder = new AlertBuilder(activity).setTitle(Localizer.translate("Rooted phone", "Rooted phone"));
                        alertBuilder.params.message = Localizer.translate("Ye phone rooted lagta hai. Dusre apps aapka login session padh sakte hain. App chalegi, par sirf bharose wale root apps rakho.", "This phone looks rooted. Other apps could read your login session. The app will work, but keep only trusted root apps.");
                        alertBuilder.setPositiveButton("OK", new PinPromptListener(sharedPreferences, 0));
                        alertBuilder.show();
                    }
                }
            } else if (!activity.isFinishing()) {
                try {
                    AlertBuilder alertBuilder2 = new AlertBuilder(activity);
                    // Not cancelable, so back presses and outside taps cannot dismiss it; the user
                    // must pick one of the two buttons.
                    alertBuilder2.params.cancelable = false;
                    AlertBuilder alertBuilder3 = alertBuilder2.setTitle("⚠ Fake / modified app");
                    List list2 = Localizer.languages;
                    alertBuilder3.params.message = Localizer.translate("Ye Pixora ki asli copy nahi hai (code " + AppState.tamperCode + "). Apni Instagram ID ki safety ke liye isse hata do aur asli app sirf official website se lo.", "This is not the original Pixora (code " + AppState.tamperCode + "). For your Instagram account's safety, uninstall it and get the real app only from the official website.");
                    alertBuilder3.setPositiveButton(Localizer.translate("Website kholo", "Open website"), new LinkListener(activity, 0));
                    alertBuilder3.setNegativeButton(Localizer.translate("Band karo", "Close"), new LinkListener(activity, 1));
                    alertBuilder3.show();
                } catch (Exception e) {
                    // If building or showing the dialog throws, finishAffinity closes this
                    // activity and the ones below it in the task, so the app does not keep running
                    // without the warning.
                    activity.finishAffinity();
                }
            }
        }
    }

    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Intrinsics.checkNotNull(activity, "a");
        Intrinsics.checkNotNull(bundle, "b");
    }

    public final void onActivityStarted(Activity activity) {
        Intrinsics.checkNotNull(activity, "a");
        App app = this.app;
        // The old count is kept before incrementing, so i == 0 marks the first visible activity.
        // On a cold start the count goes 0 to 1 and the lock check runs; a second activity started
        // at 1 skips it.
        int i = app.startedActivities;
        app.startedActivities = i + 1;
        if (i == 0) {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("settings", 0);
            // Both a missing key and a null value become an empty PIN, which means no lock is set.
            String pin = sharedPreferences.getString("pin", "");
            if (pin == null) {
                pin = "";
            }
            // Lock, share, login and onboarding screens are exempt, so the lock screen does not
            // launch itself again and those flows run without an unlock.
            if (pin.length() > 0 && !LockState.unlocked && !(activity instanceof LockActivity) && !(activity instanceof ShareActivity) && !(activity instanceof LoginActivity) && !(activity instanceof OnboardingActivity)) {
                activity.startActivity(new Intent(activity, LockActivity.class).putExtra("mode", "unlock"));
            }
        }
    }

    public final void onActivityStopped(Activity activity) {
        Intrinsics.checkNotNull(activity, "a");
        App app = this.app;
        int i = app.startedActivities - 1;
        app.startedActivities = i;
        // When the count reaches zero and the stop is not part of a configuration change, the
        // count is clamped back to 0 and the unlock is cleared, so the next start asks for the
        // PIN. A rotation reports isChangingConfigurations, so the unlock survives it.
        if (i <= 0 && !activity.isChangingConfigurations()) {
            app.startedActivities = 0;
            LockState.unlocked = false;
        }
    }
}
