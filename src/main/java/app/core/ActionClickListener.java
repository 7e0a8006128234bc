/*
 * Click listener of the settings rows: a tap runs the row's action. kind only tells the row types
 * apart (2 value row, 3 main-page row, 4 action row); every kind runs the action the same way.
 */
package app.core;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ActionClickListener implements View.OnClickListener {
    public final Function0 action;
    public final int kind;

    public ActionClickListener(Function0 action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        this.action.invoke();
    }
}
