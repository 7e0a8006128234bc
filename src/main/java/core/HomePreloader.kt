package core

import android.os.MessageQueue
import android.view.View
import android.widget.FrameLayout
import app.core.InstaReelView
import com.melbevel.insta.MainActivity

/**
 * Builds the Home tab's web view while the main thread is idle, hidden in the tab container, so the
 * site has started loading when the user opens Home. Runs once.
 */
class HomePreloader(private val act: MainActivity) : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        if (act.isFinishing || act.homePage != null) return false
        val home = InstaReelView(act)
        act.homePage = home
        home.visibility = View.GONE
        act.container.addView(home, FrameLayout.LayoutParams(-1, -1))
        return false
    }
}
