/*
 * Builds the small view pieces the K screens assemble: pixel sizes from dp, rounded and gradient
 * backgrounds, text views, tinted icons, buttons, chips, cards and layout params, all coloured
 * from Pal. The helpers build on each other: pill and chip pick gradientBg or round depending on
 * filled or selected, and card uses round. The plain functions at the end only forward to the
 * Context and View extensions, for callers that pass the receiver as the first argument.
 */
package com.melbevel.insta

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Truncates toward zero, so at density 2.75 a value of 10 dp gives 27.5 and returns 27 px.
 */
fun Context.dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
fun Context.dpf(v: Float): Float = v * resources.displayMetrics.density

/**
 * A stroke is added only for a positive width, so the default 0 gives a borderless fill.
 */
fun round(color: Int, radius: Float, stroke: Int = 0, strokeColor: Int = 0): GradientDrawable =
    GradientDrawable().apply {
        setColor(color); cornerRadius = radius
        if (stroke > 0) setStroke(stroke, strokeColor)
    }

/**
 * Pal.accent2 sits at the top-left corner and Pal.orange at the bottom-right.
 */
fun gradientBg(radius: Float): GradientDrawable = GradientDrawable(
    GradientDrawable.Orientation.TL_BR,
    intArrayOf(Pal.accent2, Pal.accent, Pal.orange)
).apply { cornerRadius = radius }

fun Context.tv(t: String, size: Float = 14f, color: Int = Pal.text, bold: Boolean = false): TextView =
    TextView(this).apply {
        text = t; textSize = size; setTextColor(color)
        if (bold) typeface = Typeface.DEFAULT_BOLD
    }

fun Context.icon(res: Int, sizeDp: Int = 26, tint: Int? = Pal.text): ImageView =
    ImageView(this).apply {
        setImageResource(res)
        // A null tint leaves the drawable's own colours untouched.
        tint?.let { imageTintList = ColorStateList.valueOf(it) }
        layoutParams = LinearLayout.LayoutParams(dp(sizeDp), dp(sizeDp))
    }

fun TextView.gradientText() {
    // Runs later on the view's thread, and measures the text as it is at that moment. The gradient
    // spans that width across and textSize down. CLAMP extends the end colours, so longer text set
    // afterwards stays orange past the old width.
    post {
        val w = paint.measureText(this.text.toString())
        paint.shader = LinearGradient(0f, 0f, w, textSize,
            intArrayOf(Pal.accent2, Pal.accent, Pal.orange), null, Shader.TileMode.CLAMP)
        invalidate()
    }
}

/** Rounded tappable button; filled ones use the gradient background. */
fun Context.pill(t: String, filled: Boolean = true, onClick: () -> Unit): TextView =
    TextView(this).apply {
        text = t; textSize = 15f; typeface = Typeface.DEFAULT_BOLD; gravity = Gravity.CENTER
        setTextColor(if (filled) Color.WHITE else Pal.text)
        // Both variants use 14 dp corners, so filled and outlined pills share one shape. The
        // outline variant adds a 1 dp Pal.border stroke.
        background = if (filled) gradientBg(dpf(14f))
            else round(Pal.surface, dpf(14f), dp(1), Pal.border)
        setPadding(dp(12), dp(13), dp(12), dp(13))
        setOnClickListener { onClick() }
    }

fun Context.chip(t: String, selected: Boolean, onClick: () -> Unit): TextView =
    TextView(this).apply {
        text = t; textSize = 13.5f; gravity = Gravity.CENTER
        setTextColor(if (selected) Color.WHITE else Pal.text)
        if (selected) typeface = Typeface.DEFAULT_BOLD
        background = if (selected) gradientBg(dpf(20f))
            else round(Pal.surface, dpf(20f), dp(1), Pal.border)
        setPadding(dp(14), dp(8), dp(14), dp(8))
        setOnClickListener { onClick() }
    }

fun Context.card(vertical: Boolean = true): LinearLayout =
    LinearLayout(this).apply {
        orientation = if (vertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL
        background = round(Pal.surface, dpf(18f))
        setPadding(dp(16), dp(14), dp(16), dp(14))
    }

/**
 * top is in dp and is applied only when ctx is given; without a context the top margin stays 0.
 */
fun lp(w: Int, h: Int, top: Int = 0, ctx: Context? = null) =
    LinearLayout.LayoutParams(w, h).apply { ctx?.let { topMargin = it.dp(top) } }

fun View.gone() { visibility = View.GONE }
fun View.show() { visibility = View.VISIBLE }

// The same helpers called with the receiver as first argument, as most K screens call them.
@JvmName("dpOf") fun dp(c: Context, v: Int): Int = c.dp(v)
@JvmName("dpfOf") fun dpf(c: Context, v: Float): Float = c.dpf(v)
@JvmName("tvOf") fun tv(c: Context, t: String, size: Float = 14f, color: Int = Pal.text, bold: Boolean = false) = c.tv(t, size, color, bold)
@JvmName("iconOf") fun icon(c: Context, res: Int, sizeDp: Int = 26, tint: Int? = Pal.text) = c.icon(res, sizeDp, tint)
@JvmName("pillOf") fun pill(c: Context, t: String, filled: Boolean = true, onClick: () -> Unit) = c.pill(t, filled, onClick)
@JvmName("chipOf") fun chip(c: Context, t: String, selected: Boolean, onClick: () -> Unit) = c.chip(t, selected, onClick)
@JvmName("goneOf") fun gone(v: View) = v.gone()
@JvmName("showOf") fun show(v: View) = v.show()
@JvmName("gradientTextOf") fun gradientText(tv: TextView) = tv.gradientText()
