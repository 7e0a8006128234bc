package app.core

import android.view.View
import android.widget.FrameLayout
import com.melbevel.insta.SetupActivity

/** A tap on an interest tile of the setup wizard: adds or removes it and restyles the tile. */
class SetupStepClickListener(
    private val activity: SetupActivity,
    private val cat: Category,
    private val root: FrameLayout,
    private val check: View,
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.selectedCats.remove(cat.code)) activity.selectedCats.add(cat.code)
        activity.hasSavedCats = true
        MultiTypeAdapter.bindSelection(activity, cat, root, check)
        activity.updateButtons()
    }
}
