package app.core

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView


/**
 * One library grid tile: the thumbnail, ▶ in the top-left corner, the unwatched dot in the
 * top-right corner and the @handle on a strip under the thumbnail. The tile itself (card) takes
 * the taps; the strip has its own long-press.
 */
class LibraryViewHolder(act: BaseActivity, root: FrameLayout) : RecyclerView.ViewHolder(root) {
    val card: FrameLayout = root
    val image = ImageView(act).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        setBackgroundColor(0xFF222222.toInt())
    }
    val handleText = ViewFactory.textView(act, "", 11f, Color.WHITE, true).apply {
        setSingleLine()
        gravity = Gravity.CENTER_VERTICAL
        setPadding(act.dpInt(6), 0, act.dpInt(6), 0)
        setBackgroundColor(0x99000000.toInt())
    }
    val playMark = ViewFactory.textView(act, "▶", 12f, Color.WHITE, true)
    val unwatchedMark = View(act).apply { background = ViewFactory.roundedBackground(act.dpFloat(5f), Theme.accent, 0, 0) }

    init {
        val strip = act.dpInt(22)
        card.addView(image, FrameLayout.LayoutParams(-1, -1).apply { bottomMargin = strip })
        card.addView(handleText, FrameLayout.LayoutParams(-1, strip, Gravity.BOTTOM))
        card.addView(playMark, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.START).apply {
            setMargins(act.dpInt(6), act.dpInt(4), 0, 0)
        })
        card.addView(unwatchedMark, FrameLayout.LayoutParams(act.dpInt(10), act.dpInt(10), Gravity.TOP or Gravity.END).apply {
            setMargins(0, act.dpInt(6), act.dpInt(6), 0)
        })
    }
}
