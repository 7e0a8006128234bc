package app.core

import android.content.Context
import com.melbevel.insta.Housekeeping

/** Crash capture for the app.core screens: the crash-file handler of [Housekeeping]. */
object ErrorLogger {
    private var installed = false

    /** Installs the handler once per process, however often screens and receivers call it. */
    @JvmStatic @Synchronized fun install(c: Context) {
        if (installed) return
        installed = true
        Housekeeping.install(c.applicationContext)
    }
}
