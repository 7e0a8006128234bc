package app.core

/** Set when the app was shared to another app (f) and which package that was (g): MainActivity reopens it on return. */
object XC {
    @JvmField var f = false
    @JvmField var g = ""
}
