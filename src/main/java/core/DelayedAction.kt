package core

import com.melbevel.insta.MainActivity

/**
 * Kind 1: back in the app after sharing it to another app (ShareChosenReceiver noted the package),
 * that app is opened again so the user can finish sending there.
 */
class DelayedAction(private val kind: Int, private val act: MainActivity, private val pkg: String) : Runnable {
    override fun run() {
        if (kind != 1 || act.isFinishing) return
        val launch = act.packageManager.getLaunchIntentForPackage(pkg) ?: return
        try { act.startActivity(launch) } catch (e: Exception) { }
    }
}
