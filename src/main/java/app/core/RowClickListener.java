/*
 * A tap anywhere on a switch row flips the row's switch, which then runs the switch's own
 * listener. Kind 0 is a stored toggle row, kind 1 the app-lock row.
 */
package app.core;

import android.view.View;
import android.widget.CompoundButton;

public final class RowClickListener implements View.OnClickListener {
    public final CompoundButton toggle;
    public final int kind;

    public RowClickListener(CompoundButton toggle, int kind) {
        this.toggle = toggle;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        this.toggle.toggle();
    }
}
