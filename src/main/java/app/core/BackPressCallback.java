/*
 * Handles back presses for MainActivity in priority order: the home tab's WebView history first,
 * then leaving a settings subpage, then switching to tab 1, and only on tab 1 a two-press exit.
 * The BackPressState passed in keeps the time of the last press between calls, so the exit check
 * spans separate invocations.
 */
package app.core;

import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.melbevel.insta.MainActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final MainActivity activity;
    public final BackPressState backState;

    public BackPressCallback(MainActivity mainActivity, BackPressState backPressState) {
        super(true);
        activity = mainActivity;
        backState = backPressState;
    }

    @Override
    public final void handleOnBackPressed() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.currentTab == 0) {
            InstaReelView instaReelView = mainActivity.homePage;
            if (instaReelView != null) {
                WebView webView = instaReelView.webView;
                if (webView.canGoBack()) {
                    webView.goBack();
                    return;
                }
            }
        }
        int i = mainActivity.currentTab;
        BackPressState backPressState = this.backState;
        if (i == 3) {
            SettingsView settingsView = mainActivity.settingsPage;
            if (settingsView != null && settingsView.currentPage != null) {
                settingsView.buildSettingsPage();
                return;
            }
        }
        if (i != 1) {
            mainActivity.selectTab(1);
            return;
        }
        // Presses must be under 2000 ms apart: a press at t=0 stores the time and shows the toast,
        // one at t=1500 finishes the activity, one at t=2500 just restarts the window.
        if (System.currentTimeMillis() - backPressState.lastBackPressTime < 2000) {
            mainActivity.finish();
        } else {
            backPressState.lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(mainActivity, Localizer.translate("Band karne ke liye dobara back dabao", "Press back again to exit"), Toast.LENGTH_SHORT).show();
        }
    }
}
