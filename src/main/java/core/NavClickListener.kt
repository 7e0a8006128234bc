package core

import android.view.View
import android.widget.ImageView
import com.melbevel.insta.MainActivity

/** A bottom-nav button: a short press-in of its icon, then the tab (a re-tap refreshes it). */
class NavClickListener(private val icon: ImageView, private val act: MainActivity, private val tab: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        icon.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80)
            .withEndAction { icon.animate().scaleX(1f).scaleY(1f).setDuration(80).start() }.start()
        act.selectTab(tab)
    }
}
