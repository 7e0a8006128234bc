/*
 * Handles a pick in a settings dialog whose options are Pair entries: first holds the
 * String that is stored, and second holds the label shown. The value is written to the "settings"
 * preferences, the row's TextView is updated, the dialog is closed, and the optional callback runs
 * last.
 */
package app.core;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

// Saves the picked option under the key, shows its label and notifies the listener.
public final class PreferenceChoiceListener implements DialogInterface.OnClickListener {

    public final SettingsView owner;

    public final String key;

    public final List options;

    public final TextView valueView;

    public final Function0 onChanged;

    public PreferenceChoiceListener(SettingsView owner, String key, List options, TextView valueView, Function0 onChanged) {
        this.owner = owner;
        this.key = key;
        this.options = options;
        this.valueView = valueView;
        this.onChanged = onChanged;
    }

    @Override
    public void onClick(DialogInterface dialog, int idx) {
        SettingsView owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        String key = this.key;
        Intrinsics.checkNotNullParameter(key, "$key");
        List opts = this.options;
        Intrinsics.checkNotNullParameter(opts, "$opts");
        TextView valueView = this.valueView;
        Intrinsics.checkNotNullParameter(valueView, "$valTv");
        // idx must be a valid index into options, and the first element of that entry must be a
        // String.
        String v = (String) ((Pair) opts.get(idx)).getFirst();
        Context c = owner.activity;
        Intrinsics.checkNotNullParameter(c, "c");
        Intrinsics.checkNotNullParameter(v, "v");
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so
        // onChanged already reads the new value.
        c.getSharedPreferences("settings", 0).edit().putString(key, v).apply();
        // The label gets two spaces and an arrow appended, so "Auto" is shown as "Auto  ›".
        valueView.setText(((Pair) opts.get(idx)).getSecond() + "  ›");
        dialog.dismiss();
        Function0 onChanged = this.onChanged;
        if (onChanged != null) {
            onChanged.invoke();
        }
    }
}
