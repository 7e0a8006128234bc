package app.core

import android.view.View
import com.melbevel.insta.SetupActivity

/** End of the wizard's slide-out animation (kind 18): the old page leaves the content frame. */
class ModeEndAction(@Suppress("UNUSED_PARAMETER") kind: Int, private val activity: SetupActivity, private val old: View) : Runnable {
    override fun run() {
        activity.contentFrame.removeView(old)
    }
}
