/*
 * Click handler with three kinds. Kinds 0 and 1 move the calendar fragment's month list one month
 * back or forward from the visible position. Kind 2 forwards a prebuilt menu item to the toolbar's
 * window callback.
 */
package app.core;

import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class MonthNavListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public MonthNavListener(CalendarFragment calendarFragment, com.google.android.material.datepicker.c monthSource, int i) {
        this.kind = i;
        this.owner = calendarFragment;
        this.extra = monthSource;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CalendarFragment fragment = (CalendarFragment) this.owner;
                // Target is one less than Q0's index; below zero, the click does nothing.
                int previous = ((LinearLayoutManager) fragment.monthList.getLayoutManager()).Q0() - 1;
                if (previous >= 0) {
                    // A copy of the month source's start calendar is advanced by the index in
                    // months (field 2 is Calendar.MONTH). For example, a January start with index
                    // 3 shows April.
                    Calendar calendar = UtcCalendars.dayCopy(((com.google.android.material.datepicker.c) this.extra).d.a.a);
                    calendar.add(2, previous);
                    fragment.showMonth(new CalendarMonth(calendar));
                    return;
                }
                return;
            case 1:
                CalendarFragment fragment2 = (CalendarFragment) this.owner;
                int next = ((LinearLayoutManager) fragment2.monthList.getLayoutManager()).P0() + 1;
                // The next index must stay below the adapter's item count, otherwise the click
                // does nothing.
                if (next < fragment2.monthList.getAdapter().getItemCount()) {
                    Calendar calendar2 = UtcCalendars.dayCopy(((com.google.android.material.datepicker.c) this.extra).d.a.a);
                    calendar2.add(2, next);
                    fragment2.showMonth(new CalendarMonth(calendar2));
                    return;
                }
                return;
            default:
                ToolbarDecor toolbarDecor = (ToolbarDecor) this.owner;
                Window.Callback callback = toolbarDecor.windowCallback;
                // The item is forwarded only when a window callback exists and menuPrepared is
                // set.
                if (callback != null && toolbarDecor.menuPrepared) {
                    callback.onMenuItemSelected(0, (SimpleMenuItem) this.extra);
                    return;
                }
                return;
        }
    }

    public MonthNavListener(ToolbarDecor toolbarDecor) {
        this.kind = 2;
        this.owner = toolbarDecor;
        // The menu item is built once from the toolbar's context and title, then reused on every
        // click.
        this.extra = new SimpleMenuItem(toolbarDecor.toolbar.getContext(), toolbarDecor.title);
    }
}
