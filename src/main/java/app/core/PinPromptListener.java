/*
 * Dialog button listener by kind: 0 records in the given preferences that the rooted-phone
 * warning was acknowledged ("root_ok"), any other kind runs the given action (the Yes of a
 * confirmation).
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

public final class PinPromptListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public PinPromptListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.kind == 0) {
            ((SharedPreferences) this.target).edit().putBoolean("root_ok", true).apply();
        } else {
            ((Function0) this.target).invoke();
        }
    }
}
