/*
 * Turns touch gestures on one reel holder into player actions. A single tap toggles playback, a
 * double tap likes the reel with a heart animation, and a long press switches to double speed.
 */
package com.melbevel.insta

import android.view.GestureDetector
import android.view.MotionEvent

import androidx.media3.common.PlaybackParameters
import app.core.ReelPlayerView
import app.core.ReelViewHolder

class ReelGestureListener(private val view: ReelPlayerView, private val holder: ReelViewHolder) : GestureDetector.SimpleOnGestureListener() {
    /**
     * GestureDetector only delivers the later tap, double-tap and long-press callbacks if onDown
     * returns true.
     */
    override fun onDown(e: MotionEvent) = true
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        if (view.current !== holder) return true
        view.togglePlay(); return true
    }
    override fun onDoubleTap(e: MotionEvent): Boolean {
        view.toggleLike(holder.bindingAdapterPosition, holder, true)
        // The heart starts at 0.4 scale, grows to 1.15 over 220 ms, then fades over 420 ms and is
        // hidden.
        holder.doubleTapHeart.show(); holder.doubleTapHeart.scaleX = 0.4f; holder.doubleTapHeart.scaleY = 0.4f; holder.doubleTapHeart.alpha = 1f
        holder.doubleTapHeart.animate().scaleX(1.15f).scaleY(1.15f).setDuration(220L).withEndAction {
            holder.doubleTapHeart.animate().alpha(0f).setDuration(420L).withEndAction { holder.doubleTapHeart.gone() } }
        return true
    }
    override fun onLongPress(e: MotionEvent) {
        if (view.current !== holder) return
        // Holding plays at double speed
        holder.longPressing = true; view.player.playbackParameters = PlaybackParameters(2.0f); holder.speedBadge.show()
    }
}
