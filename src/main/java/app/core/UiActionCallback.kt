/*
 * Packs many small no-argument actions into one Function0. The constructor fixes an untyped
 * subject and an action number, and invoke casts the subject to the type that action needs and
 * runs it. Data actions return a list or a file, while screen actions return Unit. A subject of
 * the wrong type for its number makes the cast throw ClassCastException.
 */
package app.core

import com.melbevel.insta.LibraryActivity
import com.melbevel.insta.LoginActivity
import com.melbevel.insta.MainActivity
import com.melbevel.insta.OnboardingActivity
import com.melbevel.insta.WelcomeActivity
import android.content.Intent
import android.app.Dialog as AppDialog
import java.io.File
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException

/** Several no-argument callbacks in one class; [actionId] selects the one that runs. */
class UiActionCallback(
    private val subject: Any,
    private val actionId: Int,
) : Function0<Any> {
    /**
     * Any number outside 0 to 9 falls to the last branch, which treats the subject as a dialog and
     * dismisses it.
     */
    override fun invoke(): Any = when (actionId) {
        0 -> subject as List<*>
        // Runs the subject as a function that must return a List; an unverified TLS peer yields an
        // empty list instead of an exception.
        1 -> try {
            (subject as Function0<*>).invoke() as List<*>
        } catch (e: SSLPeerUnverifiedException) {
            emptyList<Any>()
        }
        2 -> {
            (subject as LibraryActivity).playReels(null)
            Unit
        }
        3 -> {
            // Another account: the signed-in account's site cookies go first, or the login page would sign it in again.
            android.webkit.CookieManager.getInstance().removeAllCookies(null)
            (subject as LoginActivity).showLoginWebView()
            Unit
        }
        4 -> {
            (subject as MainActivity).downloadsPage?.updateStats()
            Unit
        }
        5 -> {
            val activity = subject as OnboardingActivity
            val pager = activity.pager
            // Moves one page forward while pages remain, e.g. from index 1 of 3 pages to index 2;
            // on the last page it marks onboarding done instead.
            if (pager.currentItem < activity.pages.size - 1) {
                pager.setCurrentItem(pager.currentItem + 1)
            } else {
                activity.getSharedPreferences("settings", 0).edit()
                    .putBoolean("onboarded", true).apply()
                // The "again" extra means onboarding was reopened, so the screen only closes
                // rather than opening another screen.
                if (activity.intent.getBooleanExtra("again", false)) {
                    activity.finish()
                } else {
                    activity.startActivity(
                        Intent(
                            activity,
                            if (isLoggedIn(activity)) MainActivity::class.java else LoginActivity::class.java
                        )
                    )
                    activity.finish()
                }
            }
            Unit
        }
        9 -> {
            val activity = subject as WelcomeActivity
            activity.getSharedPreferences("settings", 0).edit()
                .putBoolean("onboarded", true).apply()
            activity.startActivity(Intent(activity, LoginActivity::class.java))
            Unit
        }
        else -> {
            (subject as AppDialog).dismiss()
            Unit
        }
    }
}
