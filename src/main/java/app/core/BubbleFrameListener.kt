package app.core

import android.animation.TimeAnimator

/** Each animator frame sets the view's phase to the seconds run so far and redraws it. */
class BubbleFrameListener(private val view: BubbleAnimationView) : TimeAnimator.TimeListener {
    override fun onTimeUpdate(animation: TimeAnimator, totalTime: Long, deltaTime: Long) {
        view.phase = totalTime / 1000f
        view.invalidate()
    }
}
