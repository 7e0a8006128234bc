/*
 * A flow layout that lays children out in rows. onMeasure walks the visible children once to find
 * the widest row and the summed row heights. onLayout repeats the same walk against the width it
 * was actually given and places each child. Both passes skip GONE children and break a row by the
 * same rule, except that onMeasure never breaks when its width is unspecified.
 */
package app.core

import android.content.Context
import android.view.ViewGroup

/** Lays its children out left to right and wraps them onto new rows, hGap / vGap px apart. */
class WrapLayout(private val hGap: Int, private val vGap: Int, context: Context) : ViewGroup(context) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Content width. Under UNSPECIFIED the size can be 0, so the flag below keeps every child
        // on one row instead of one child per row.
        val maxW = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowH = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            // Only breaks after the first child of a row, so a child wider than maxW sits alone on
            // its row. Example: maxW 100, hGap 8, widths 60 and 60 gives x 68, then 68 + 60 > 100,
            // so the second child starts a new row.
            if (x > 0 && !unbounded && x + w > maxW) {
                x = 0
                y += rowH + vGap
                rowH = 0
            }
            x += w + hGap
            // Subtracting hGap drops the trailing gap. In the example, widest is 60, not 68.
            widest = maxOf(widest, x - hGap)
            rowH = maxOf(rowH, child.measuredHeight)
        }
        // The last row's top plus its tallest child. With no visible children only the padding
        // remains.
        val h = y + rowH + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(h, heightMeasureSpec),
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The real bounds are concrete here, so no unbounded case is needed.
        val maxW = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowH = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            if (x > 0 && x + w > maxW) {
                x = 0
                y += rowH + vGap
                rowH = 0
            }
            // Children keep their measured size and are top-aligned within their row.
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + w, paddingTop + y + child.measuredHeight)
            x += w + hGap
            rowH = maxOf(rowH, child.measuredHeight)
        }
    }
}
