/*
 * Buttons of the settings screen, by kind: 0 the share bar (send the APK), 1 the back icon of a
 * sub-page, 2 Switch account (the login screen's saved-accounts picker), 3 Logout.
 */
package app.core;

import android.content.Intent;
import android.view.View;

import com.melbevel.insta.LoginActivity;

public final class ActivityButtonListener implements View.OnClickListener {
    public final SettingsView view;
    public final int kind;

    public ActivityButtonListener(SettingsView view, int kind) {
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                new MenuActionHandler(this.view, 10).invoke();
                return;
            case 1:
                this.view.buildSettingsPage();
                return;
            case 2:
                this.view.activity.startActivity(new Intent(this.view.activity, LoginActivity.class));
                return;
            default:
                new MenuActionHandler(this.view, 1).invoke();
        }
    }
}
