package app.core

/** When back was last pressed on the Reels tab: a second press within 2 s exits. */
class BackPressState {
    @JvmField var lastBackPressTime = 0L
}
