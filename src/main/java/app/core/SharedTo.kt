package app.core

/** Set when the app was shared to another app (pending) and which package that was: MainActivity reopens it on return. */
object SharedTo {
    @JvmField var pending = false
    @JvmField var packageName = ""
}
