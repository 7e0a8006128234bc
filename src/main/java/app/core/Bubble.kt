package app.core

/** One rising shape of BubbleAnimationView; x and y move as it drifts. */
class Bubble(
    @JvmField var x: Float,
    @JvmField var y: Float,
    @JvmField val radius: Float,
    @JvmField val speed: Float,
    @JvmField val baseAngle: Float,
    @JvmField val sway: Float,
    @JvmField val alpha: Int,
    @JvmField val pink: Boolean,
)
