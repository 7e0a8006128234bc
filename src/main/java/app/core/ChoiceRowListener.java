/*
 * Tap on a settings choice row: a single-choice dialog titled like the row lists the labels
 * (second) of the choices, with the stored value (first) checked; a pick is handled by
 * PreferenceChoiceListener.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceRowListener implements View.OnClickListener {
    public final List<Pair> choices;
    public final SettingsView owner;
    public final String title;
    public final String key;
    public final String def;
    public final TextView valueView;
    public final Function0 onChanged;

    public ChoiceRowListener(List<Pair> choices, SettingsView owner, String title, String key, String def, TextView valueView, Function0 onChanged) {
        this.choices = choices;
        this.owner = owner;
        this.title = title;
        this.key = key;
        this.def = def;
        this.valueView = valueView;
        this.onChanged = onChanged;
    }

    @Override
    public final void onClick(View v) {
        String cur = this.owner.activity.getSharedPreferences("settings", 0).getString(this.key, this.def);
        CharSequence[] labels = new CharSequence[this.choices.size()];
        int checked = -1;
        for (int i = 0; i < labels.length; i++) {
            Pair choice = this.choices.get(i);
            labels[i] = (CharSequence) choice.getSecond();
            if (checked < 0 && Intrinsics.areEqual(choice.getFirst(), cur)) {
                checked = i;
            }
        }
        AlertBuilder builder = new AlertBuilder(this.owner.activity).setTitle(this.title);
        builder.setSingleChoiceItems(labels, checked, new PreferenceChoiceListener(this.owner, this.key, this.choices, this.valueView, this.onChanged));
        builder.show();
    }
}
