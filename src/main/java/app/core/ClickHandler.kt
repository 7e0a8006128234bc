/*
 * Sends a view click to one of several screens, casting the stored target and payload according to
 * kind. Kinds 0, 1 and 4 forward to one screen method, 2 runs a four-character PIN pad, and 3
 * switches the account and restarts on MainActivity. Kinds 5 and 6 save a language or theme and
 * reopen the look page, and any other kind unfollows a creator. A target or payload of the
 * wrong type for its kind throws ClassCastException.
 */
package app.core

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import com.melbevel.insta.LibraryActivity
import com.melbevel.insta.LockActivity
import com.melbevel.insta.LoginActivity
import com.melbevel.insta.MainActivity

/** Generic View.OnClickListener adapter; [kind] selects the action. */
class ClickHandler(private val target: KeyEvent.Callback, private val payload: Any?, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        val a = target
        val p = payload
        when (kind) {
            0 -> (a as CategoryScreen).onTargetSelected(p as ResultItem)
            1 -> (a as LibraryActivity).playReels((p as ReelItem).id)
            2 -> {
                val act = a as LockActivity
                val k = p as String
                // Besides "del" and "lock", any key string is appended to the entry.
                when (k) {
                    "del" -> {
                        // Deleting from an empty entry leaves it empty, because dropLast never
                        // fails on a short string.
                        act.entered = act.entered.dropLast(1)
                    }
                    "lock" -> {
                        // In set mode the lock key does nothing. Otherwise it asks for the device
                        // credential with request code 5, or shows a toast when no screen lock
                        // exists.
                        if (act.mode != "set") {
                            val km = act.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                            val i = km.createConfirmDeviceCredentialIntent("8xInsta", Localizer.translate("Phone ke lock se kholo", "Unlock with your phone lock"))
                            if (i != null) {
                                @Suppress("DEPRECATION")
                                act.startActivityForResult(i, 5)
                            } else {
                                Toast.makeText(act, Localizer.translate("Phone par screen lock set nahi hai", "No screen lock set on this phone"), Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Returns before updateView and the length check, since the entry has not
                        // changed.
                        return
                    }
                    else -> {
                        // Limits the entry to four characters. Extra presses are ignored but still
                        // refresh the view.
                        if (act.entered.length < 4) act.entered = act.entered + k
                    }
                }
                act.updateView()
                // Once the fourth character arrives, RunnableTask with code 18 runs 120 ms later
                // on the dots view.
                if (act.entered.length == 4) act.dots.postDelayed(RunnableTask(act, 18), 120L)
            }
            3 -> {
                val act = a as LoginActivity
                val acc = p as AccountInfo
                AccountStore.setCurrent(act, acc)
                Toast.makeText(act, Localizer.translate("Welcome back ", "Welcome back ") + AccountStore.displayName(acc), Toast.LENGTH_SHORT).show()
                // NEW_TASK together with CLEAR_TASK leaves MainActivity alone in a new task, so
                // Back does not return to the login screen.
                act.startActivity(Intent(act, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                act.finish()
            }
            4 -> (a as ReelPlayerView).removeView(p as LinearLayout)
            5 -> {
                val sv = a as SettingsView
                val o = p as LangOption
                val act = sv.activity
                // Mode 0 is MODE_PRIVATE, and apply saves the change asynchronously.
                act.getSharedPreferences("settings", 0).edit().putString("lang", o.value).apply()
                act.openSettingsPage("look")
            }
            6 -> {
                val sv = a as SettingsView
                val o = p as ThemeOption
                val act = sv.activity
                act.getSharedPreferences("settings", 0).edit().putString("theme", o.value).apply()
                act.openSettingsPage("look")
            }
            else -> {
                val sv = a as SettingsView
                val e = p as FollowedCreator
                unfollow(sv.activity, e.id)
                // Rebuilds the download page so it shows the option that was just applied.
                sv.buildDownloadPage()
            }
        }
    }
}
