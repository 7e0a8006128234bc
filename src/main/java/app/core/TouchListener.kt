/*
 * Feeds the touches of a reel page's tap overlay to its gesture detector (ReelGestureListener), and
 * ends a long-press when the finger lifts: the 2x speed of the hold goes back to the chosen speed.
 */
package app.core

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class TouchListener(
    private val detector: GestureDetector,
    private val holder: ReelViewHolder,
    private val owner: ReelPlayerView
) : View.OnTouchListener {
    override fun onTouch(v: View, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        if ((e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) && holder.longPressing) {
            holder.longPressing = false
            owner.player.setPlaybackSpeed(owner.speeds[owner.speedIndex])
            holder.speedBadge.visibility = View.GONE
        }
        return true
    }
}
