/*
 * Long-press on the settings share bar: shares the poster with the promo text and link.
 */
package app.core;

import android.view.View;

public final class ShareLongClickListener implements View.OnLongClickListener {
    public final SettingsView view;

    public ShareLongClickListener(SettingsView view) {
        this.view = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        new MenuActionHandler(this.view, 11).invoke();
        return true;
    }
}
