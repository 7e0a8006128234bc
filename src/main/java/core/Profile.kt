package core

import android.content.Context
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import app.core.ReelFetcher
import app.core.Theme
import app.core.SharedTo
import com.melbevel.insta.Creators
import com.melbevel.insta.MainActivity
import com.melbevel.insta.Session

/** A profile is a login or a finished guest setup; without one the app starts at Welcome. */
fun hasProfile(c: Context): Boolean =
    Session.loggedIn(c) || c.getSharedPreferences("settings", 0).getBoolean("guest_done", false)

/** The followed creators (the night download's "creators" source). */
fun creators(c: Context) = Creators.list(c)

/** The app was shared to another app: reopen it when the user comes back (see DelayedAction). */
var pendingRestart: Boolean
    get() = SharedTo.pending
    set(v) { SharedTo.pending = v }

var restartPackage: String
    get() = SharedTo.packageName
    set(v) { SharedTo.packageName = v }

/** Dark navigation-bar icons only where the bar is light, that is on a light theme. */
fun Window.setLightNavigationBar(light: Boolean) {
    WindowInsetsControllerCompat(this, decorView).isAppearanceLightNavigationBars = light && Theme.isLight
}

/** Re-reads the logged-in user's name and picture in the background; the Settings profile row and the saved account show them. */
fun refreshProfile(act: MainActivity) {
    if (!Session.loggedIn(act)) return
    Thread {
        val me = try { ReelFetcher(act).fetchSelfInfo() } catch (e: Exception) { null } ?: return@Thread
        Session.setProfile(act, me.first as String, me.second as String)
        // The saved account takes the name and picture too (the login picker shows them).
        app.core.AccountStore.sync(act)
        act.runOnUiThread { act.settingsPage?.refreshAccount() }
    }.start()
}
