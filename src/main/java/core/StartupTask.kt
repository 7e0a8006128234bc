package core

import com.melbevel.insta.AutoRefill
import com.melbevel.insta.MainActivity
import com.melbevel.insta.Updater
import com.melbevel.insta.WhatsNew

/** MainActivity's deferred start-up work (kind 0): the quiet update check, what's new after an update, auto-refill. */
class StartupTask(private val act: MainActivity, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 0 || act.isFinishing) return
        Updater.run(act, false)
        WhatsNew.maybe(act)
        AutoRefill.maybe(act)
    }
}
