/*
 * Fragment that restores its theme resource and calendar constraints, preferring the
 * saved-instance bundle over the fragment arguments; onSaveInstanceState writes the same three
 * keys that onCreate reads.
 */
package app.core;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class DatePickerFragment<S> extends BaseFragment {

    public int themeResId;
    public CalendarConstraints calendarConstraints;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle source = this.arguments;
        // A non-null saved bundle wins, so values from the previous instance override the original
        // arguments after recreation.
        if (bundle != null) {
            source = bundle;
        }
        this.themeResId = source.getInt("THEME_RES_ID_KEY");
        // The date selector entry is read but only handed to StringUtil.consume, never kept in a
        // field.
        StringUtil.consume(source.getParcelable("DATE_SELECTOR_KEY"));
        this.calendarConstraints = (CalendarConstraints) source.getParcelable("CALENDAR_CONSTRAINTS_KEY");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The themed context is built from themeResId, so onCreate must run first to set it.
        layoutInflater.cloneInContext(new ContextThemeWrapper(requireContext(), this.themeResId));
        throw null;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putInt("THEME_RES_ID_KEY", this.themeResId);
        bundle.putParcelable("DATE_SELECTOR_KEY", null);
        bundle.putParcelable("CALENDAR_CONSTRAINTS_KEY", this.calendarConstraints);
    }
}
