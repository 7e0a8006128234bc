/*
 * A set of stateless static forwarders: each method passes its arguments straight to one helper
 * from com.melbevel.insta, so Java code in app.core can call them as ViewFactory members. Many
 * methods are aliases that land on the same helper. Changing a helper's call here therefore
 * changes every alias that forwards to it. The file-level View.hide extension goes through
 * ViewFactory.hide as well.
 */
package app.core

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.melbevel.insta.card
import com.melbevel.insta.chip
import com.melbevel.insta.dp
import com.melbevel.insta.dpf
import com.melbevel.insta.gone
import com.melbevel.insta.gradientBg
import com.melbevel.insta.icon
import com.melbevel.insta.lp
import com.melbevel.insta.pill
import com.melbevel.insta.round
import com.melbevel.insta.show
import com.melbevel.insta.tv

/**
 * The view helpers of the app.core screens, under the names they call them by. The bodies are
 * the Ui.kt helpers; note that the drawables here take the radius first and the colour second.
 */
object ViewFactory {
    /**
     * Returns whole pixels from c.dp. The three Float variants below all forward to c.dpf and
     * differ only in name.
     */
    @JvmStatic fun dp(c: Context, v: Int): Int = c.dp(v)
    @JvmStatic fun dpFloat(c: Context, v: Float): Float = c.dpf(v)
    @JvmStatic fun dpF(c: Context, v: Float): Float = c.dpf(v)
    @JvmStatic fun dpToPx(c: Context, v: Float): Float = c.dpf(v)

    /**
     * Moves the radius into round's second place. rounded, roundedDrawable and background all
     * forward here, so all four always build the same drawable for the same arguments.
     */
    @JvmStatic fun roundedBackground(radius: Float, color: Int, stroke: Int, strokeColor: Int): GradientDrawable =
        round(color, radius, stroke, strokeColor)
    @JvmStatic fun rounded(radius: Float, color: Int, stroke: Int, strokeColor: Int) = roundedBackground(radius, color, stroke, strokeColor)
    @JvmStatic fun roundedDrawable(radius: Float, color: Int, stroke: Int, strokeColor: Int) = roundedBackground(radius, color, stroke, strokeColor)
    @JvmStatic fun background(radius: Float, color: Int, stroke: Int, strokeColor: Int) = roundedBackground(radius, color, stroke, strokeColor)

    /**
     * accentDrawable and activeDot both return gradientBg(radius), so an active dot is the same
     * accent gradient as any accent bar of that radius.
     */
    @JvmStatic fun accentDrawable(radius: Float): GradientDrawable = gradientBg(radius)
    @JvmStatic fun activeDot(radius: Float): GradientDrawable = gradientBg(radius)
    /** The accent gradient with a light ripple over it for tappable bars. */
    @JvmStatic fun rippleBackground(radius: Float): Drawable =
        RippleDrawable(ColorStateList.valueOf(0x33FFFFFF), gradientBg(radius), null)

    /**
     * Forwards to c.tv unchanged. createTextView, label and text are aliases of this method.
     */
    @JvmStatic fun textView(c: Context, t: String, size: Float, color: Int, bold: Boolean): TextView = c.tv(t, size, color, bold)
    @JvmStatic fun createTextView(c: Context, t: String, size: Float, color: Int, bold: Boolean) = textView(c, t, size, color, bold)
    @JvmStatic fun label(c: Context, t: String, size: Float, color: Int, bold: Boolean) = textView(c, t, size, color, bold)
    @JvmStatic fun text(c: Context, t: String, size: Float, color: Int, bold: Boolean) = textView(c, t, size, color, bold)

    /**
     * A null tint is passed through to c.icon as it is. iconView is an alias.
     */
    @JvmStatic fun icon(c: Context, res: Int, sizeDp: Int, tint: Int?): ImageView = c.icon(res, sizeDp, tint)
    @JvmStatic fun iconView(c: Context, res: Int, sizeDp: Int, tint: Int?) = icon(c, res, sizeDp, tint)

    /**
     * The result of onClick is dropped by the lambda handed to pill, so callers may pass a block
     * that returns anything. button and actionButton forward here.
     */
    @JvmStatic fun textButton(c: Context, t: String, filled: Boolean, onClick: () -> Any?): TextView = c.pill(t, filled) { onClick() }
    @JvmStatic fun button(c: Context, t: String, filled: Boolean, onClick: () -> Any?) = textButton(c, t, filled, onClick)
    @JvmStatic fun actionButton(c: Context, t: String, filled: Boolean, onClick: () -> Any?) = textButton(c, t, filled, onClick)
    /**
     * Builds a chip instead of a pill. selected goes to chip as its second argument.
     */
    @JvmStatic fun clickableText(c: Context, t: String, selected: Boolean, onClick: () -> Any?): TextView = c.chip(t, selected) { onClick() }

    /**
     * The row is whatever c.card builds, stacked vertically or horizontally by the flag. createRow
     * is an alias.
     */
    @JvmStatic fun row(c: Context, vertical: Boolean): LinearLayout = c.card(vertical)
    @JvmStatic fun createRow(c: Context, vertical: Boolean) = row(c, vertical)

    /** Full or given width, wrapped height, and a top margin of [top] dp. */
    @JvmStatic fun paramsDp(w: Int, top: Int, c: Context): LinearLayout.LayoutParams = lp(w, -2, top, c)

    /**
     * hide maps to gone() and show to show(), so a hidden view takes no space in its parent.
     */
    @JvmStatic fun hide(v: View) = v.gone()
    @JvmStatic fun show(v: View) = v.show()
}

/**
 * Lets Kotlin callers write view.hide(). It reaches gone() through ViewFactory.hide.
 */
fun View.hide() = ViewFactory.hide(this)
