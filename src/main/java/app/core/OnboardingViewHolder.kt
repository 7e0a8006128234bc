/*
 * Builds one intro page in code: a vertical LinearLayout that centres a square picture, a bold
 * title and a grey body text, with both texts created empty so each page's content can be set
 * after the holder exists.
 */
package app.core

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.melbevel.insta.OnboardingActivity

/** One intro page: picture, title and body, centred; MultiTypeAdapter fills them in. */
class OnboardingViewHolder(root: LinearLayout, act: OnboardingActivity) : RecyclerView.ViewHolder(root) {
    /**
     * These views must stay declared above the init block that adds them to the page, since Kotlin
     * runs initialisers in declaration order.
     */
    @JvmField val iconView = ImageView(act)
    @JvmField val titleText = ViewFactory.textView(act, "", 26f, Color.WHITE, true).apply { gravity = Gravity.CENTER }
    @JvmField val subtitleText = ViewFactory.textView(act, "", 16f, 0xFFBBBBBB.toInt(), false).apply {
        gravity = Gravity.CENTER; setLineSpacing(0f, 1.25f)
    }

    init {
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        root.setPadding(ViewFactory.dp(act, 32), 0, ViewFactory.dp(act, 32), 0)
        // ViewPager2 requires every page to be match_parent in both dimensions.
        root.layoutParams = ViewGroup.LayoutParams(-1, -1)
        root.addView(iconView, LinearLayout.LayoutParams(ViewFactory.dp(act, 150), ViewFactory.dp(act, 150)).apply {
            bottomMargin = ViewFactory.dp(act, 36)
        })
        root.addView(titleText)
        // The body spans the full width and wraps its height, sitting 14 dp below the title.
        root.addView(subtitleText, LinearLayout.LayoutParams(-1, -2).apply { topMargin = ViewFactory.dp(act, 14) })
    }
}
