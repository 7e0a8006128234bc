/*
 * Switch of a settings toggle row: stores the new state under key in the "settings" preferences,
 * then passes it to the row's optional callback.
 */
package app.core;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class ToggleChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingsView view;
    public final String key;
    public final Function1 callback;

    public ToggleChangeListener(SettingsView view, String key, Function1 callback) {
        this.view = view;
        this.key = key;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.view.activity.getSharedPreferences("settings", 0).edit().putBoolean(this.key, checked).apply();
        if (this.callback != null) {
            this.callback.invoke(Boolean.valueOf(checked));
        }
    }
}
