package app.core

import androidx.recyclerview.widget.RecyclerView
import com.melbevel.insta.SetupActivity

/**
 * A row picked in one of the wizard's search lists: kind 0 sets the country, kind 1 the state.
 * The list is re-bound so its tick moves, and the Next button follows.
 */
class SetupSelection(private val activity: SetupActivity, private val kind: Int) : (String) -> Unit {
    override fun invoke(code: String) {
        if (kind == 0) {
            // A state belongs to its country, so a new country drops it.
            if (code != activity.country) activity.state = ""
            activity.country = code
        } else {
            activity.state = code
        }
        // The search page ends with its list (SetupActivity.buildSearchPage).
        val page = activity.currentPage
        (page.getChildAt(page.childCount - 1) as? RecyclerView)?.adapter?.notifyDataSetChanged()
        activity.updateButtons()
    }
}
