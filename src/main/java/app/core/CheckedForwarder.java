/*
 * Forwards a switch's new state to a callback, without storing it.
 */
package app.core;

import android.widget.CompoundButton;

import kotlin.jvm.functions.Function1;

public final class CheckedForwarder implements CompoundButton.OnCheckedChangeListener {
    public final Function1 callback;
    public final int kind;

    public CheckedForwarder(Function1 callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.callback.invoke(Boolean.valueOf(checked));
    }
}
