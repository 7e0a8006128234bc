package app.core

import com.melbevel.insta.LoginActivity

/**
 * A delayed second look for the session cookies: kind 0 after the login page was opened,
 * kind 1 after the activity resumes (the cookies may have been set while it was away).
 */
class PostRunnable(private val activity: LoginActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    override fun run() {
        activity.loginWithCookies()
    }
}
