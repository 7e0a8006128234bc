package com.melbevel.insta

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.TextView
import app.core.AccountInfo
import app.core.AccountStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.LoginPage

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the test now running.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first search returning the first TextView whose text contains the given string, so a
     * row reading more than the handle still matches; null when nothing matches.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString().contains(text) -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun aLoginStoresTheSessionAndAccountAndOpensMain() {
        // Starts without cookies, so the only login state is the one the sign-in below creates.
        CookieManager.getInstance().removeAllCookies(null)
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val web = act.webView
        assertNotNull("no saved accounts: the login page opens", web)
        // After this sign-in the assertions expect the session id, user id, the CSRF token
        // csrf-1001 and the web view's own user-agent string in Session, plus an account with id
        // 1001 in AccountStore.
        LoginPage.signIn(web, "1001", "sess-asha")

        assertEquals("sess-asha", Session.sid(ctx))
        assertEquals("1001", Session.uid(ctx))
        assertEquals("csrf-1001", Session.csrf(ctx))
        assertEquals(web.settings.userAgentString, Session.ua(ctx))
        assertTrue(AccountStore.getAccounts(ctx).any { it.id == "1001" })
        // nextStartedActivity takes the next intent off the shadow's queue; finishing the login
        // activity as well means Back from MainActivity does not land on it again.
        assertEquals(MainActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(act.isFinishing)
    }

    @Test
    fun pickingASavedAccountLogsStraightIn() {
        // One saved account whose cookie string and session id agree, so the picker lists it
        // without any web sign-in.
        AccountStore.saveAccounts(ctx, listOf(AccountInfo("1002", "ravi.cooks", "", "sessionid=sess-ravi", "sess-ravi", "csrf-1002", "")))
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Starts at the text view showing the handle and walks up its parents until one has a
        // click listener, which is the row; first throws if no ancestor has one.
        generateSequence(find(act.window.decorView, "@ravi.cooks")) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val next: Intent = shadowOf(act).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // Picking the row alone must copy the account's session id into Session.
        assertEquals("sess-ravi", Session.sid(ctx))
        assertTrue(act.isFinishing)
    }

    @Test
    fun anotherAccountSignsInTheNewOneBesideTheSignedInOne() {
        // asha is signed in: her session and the site's cookies of her login
        Session.save(ctx, "sessionid=sess-asha", "1001", "sess-asha", "csrf-1001", "")
        CookieManager.getInstance().setCookie("https://www.instagram.com", "sessionid=sess-asha")
        CookieManager.getInstance().setCookie("https://www.instagram.com", "ds_user_id=1001")
        // sync records the signed-in session in AccountStore before the activity opens; the last
        // check expects that account to stay first, with the new one added after it: ids 1001 then
        // 1002.
        AccountStore.sync(ctx)
        val act = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        find(act.window.decorView, "another account")!!.performClick()
        // A null here means tapping "another account" opened the login page instead of jumping to
        // MainActivity.
        assertEquals("the login page waits for the other account", null, shadowOf(act).nextStartedActivity)
        LoginPage.signIn(act.webView, "1002", "sess-ravi")
        assertEquals("1002", Session.uid(ctx))
        assertEquals(listOf("1001", "1002"), AccountStore.getAccounts(ctx).map { it.id })
    }
}
