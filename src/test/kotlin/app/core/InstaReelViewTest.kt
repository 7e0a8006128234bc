/*
 * Drives the Home tab's web view inside a Robolectric MainActivity that has a saved session. It
 * checks the floating download button, the top bar links, link interception, the offline error
 * panel and building Home while idle. The tests never load a real page: they call the view's
 * WebViewClient directly through the shadow web view. They then drain the main looper, so that UI
 * updates the client posted have landed before any assertion. The download tests start the server
 * from StandIn.start. In finally they stop it and clear the insta.stub system property, so that
 * later tests see neither.
 */
package app.core

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import com.melbevel.insta.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The Home tab's "Download this reel" button follows the page (the web view loads nothing here, so the page events are sent by hand). */
@RunWith(RobolectricTestRunner::class)
class InstaReelViewTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the running
     * Robolectric test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Saves uid, sid and ua in the session prefs before building the activity. The saved ua is the
     * user agent the web view must end up with. The tab argument goes into the tab extra, and 0
     * opens Home.
     */
    private fun open(tab: Int = 0): MainActivity {
        // apply() updates the in-memory prefs at once, so the activity built on the next line
        // already sees these values.
        ctx.getSharedPreferences("session", 0).edit().putString("uid", "1001").putString("sid", "sess-asha").putString("ua", "TestAgent/1").apply()
        // setup() drives the activity through create, start and resume, so homePage exists by the
        // time get() returns.
        return Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", tab)).setup().get()
    }

    /**
     * Stands in for a finished load: it hands onPageFinished straight to the view's client. It
     * then idles the main looper so that whatever the client posted has run.
     */
    private fun page(home: InstaReelView, url: String) {
        shadowOf(home.webView).webViewClient.onPageFinished(home.webView, url); shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A main-frame GET with no headers and no gesture, which is enough for
     * shouldOverrideUrlLoading and onReceivedError.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Depth-first search in child index order. It returns the first TextView whose whole text
     * equals t, or null if none does.
     */
    private fun findText(v: View, t: String): View? {
        if (v is android.widget.TextView && v.text.toString() == t) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findText(v.getChildAt(i), t)?.let { return it }
        return null
    }

    @Test
    fun downloadButtonShowsOnReelPagesOnly() {
        val home = open().homePage!!
        // The button is the label's parent, and its visibility (not the label's) is what toggles.
        val fab = home.downloadLabel.parent as View
        // This local open shadows the class's open(tab) inside this test, and each call completes
        // one page load.
        fun open(url: String) = page(home, url)

        // The button must follow every page rather than stick: the site root hides it, a /reel/
        // path shows it, explore hides it again, and a /p/ post shows it.
        open("https://www.instagram.com/")
        assertEquals(View.GONE, fab.visibility)
        open("https://www.instagram.com/reel/CxYz12345/")
        assertEquals(View.VISIBLE, fab.visibility)
        assertEquals("Download this reel", home.downloadLabel.text.toString())
        open("https://www.instagram.com/explore/")
        assertEquals(View.GONE, fab.visibility)
        open("https://www.instagram.com/p/AbCdEf123/")
        assertEquals(View.VISIBLE, fab.visibility)
    }

    @Test
    fun siteOpensWithTheSavedAgentAndTheTopBarLoadsReelsAndExplore() {
        val home = open().homePage!!
        // The first load is the site root, with the user agent taken from the ua saved in open().
        assertEquals("https://www.instagram.com/", shadowOf(home.webView).lastLoadedUrl)
        assertEquals("TestAgent/1", home.webView.settings.userAgentString)
        // The top bar: logo/back, title, then Reels, Explore and Refresh.
        val bar = (home.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        // Children 2 and 3 of the bar are Reels and Explore, and each click loads its page URL
        // directly.
        bar.getChildAt(2).performClick()
        assertEquals("https://www.instagram.com/reels/", shadowOf(home.webView).lastLoadedUrl)
        bar.getChildAt(3).performClick()
        assertEquals("https://www.instagram.com/explore/", shadowOf(home.webView).lastLoadedUrl)
        val client = shadowOf(home.webView).webViewClient
        assertTrue(client.shouldOverrideUrlLoading(home.webView, request("intent://reel/x#Intent;end")))
        assertFalse(client.shouldOverrideUrlLoading(home.webView, request("https://www.instagram.com/p/AbCdEf123/")))
    }

    @Test
    fun downloadButtonStoresTheReelThenOpensTheReelsTab() {
        val server = standin.StandIn.start()
        try {
            val act = open()
            val home = act.homePage!!
            page(home, "https://www.instagram.com/reel/C4xj8B/") // reel 3100000001 of stubs/server/data
            (home.downloadLabel.parent as View).performClick()
            // Polls for up to 10 s of wall time. Each round advances the main looper by 50 ms for
            // posted callbacks, then sleeps 5 ms so the background download can progress.
            val end = System.currentTimeMillis() + 10_000
            while (home.downloadLabel.text.toString() != "Already offline ✓" && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5)
            }
            // Asserting after the loop turns a timeout into a clear failure.
            assertEquals("Already offline ✓", home.downloadLabel.text.toString())
            // A non-empty video file in ReelCache shows the reel was actually stored.
            assertTrue(ReelCache(ctx).videoFile("C4xj8B").length() > 0)
            // Stored now: the same button jumps to the Reels tab.
            (home.downloadLabel.parent as View).performClick()
            // The second click finds the reel stored and switches to the Reels tab, which is index
            // 1.
            assertEquals(1, act.currentTab)
        } finally { server.stop(0); System.clearProperty("insta.stub") }
    }

    @Test
    fun aDownloadEndingOnAnotherReelLeavesThatReelsButton() {
        val server = standin.StandIn.start()
        try {
            val home = open().homePage!!
            page(home, "https://www.instagram.com/reel/C4xj8B/") // reel 3100000001 of stubs/server/data
            (home.downloadLabel.parent as View).performClick()
            // Navigates before the download finishes, so the button now belongs to a reel that is
            // not stored.
            page(home, "https://www.instagram.com/reel/C4xj8C/") // 3100000002, not stored
            val end = System.currentTimeMillis() + 10_000
            // The label now follows the second reel and cannot signal the end of the download, so
            // the wait is on the toast instead.
            while (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != "Saved offline ✓" && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(5)
            }
            assertEquals("Saved offline ✓", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            // The first reel finishing must not relabel the button that shows the second reel.
            assertEquals("Download this reel", home.downloadLabel.text.toString())
        } finally { server.stop(0); System.clearProperty("insta.stub") }
    }

    @Test
    fun errorScreenRetriesAndWatchOfflineOpensTheReelsTab() {
        val act = open()
        val home = act.homePage!!
        // A host-lookup failure, the error kind reported when the name does not resolve.
        val error = object : WebResourceError() {
            override fun getErrorCode() = android.webkit.WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // Reports the error for a main-frame request to the site root.
        fun fail() = shadowOf(home.webView).webViewClient.onReceivedError(home.webView, request("https://www.instagram.com/"), error)
        fail()
        assertEquals(View.VISIBLE, home.offlinePanel.visibility)
        // The !! makes a missing button fail the test right here.
        findText(home.offlinePanel, "Try again")!!.performClick()
        assertEquals(View.GONE, home.offlinePanel.visibility)
        // Fails again so the panel is showing for the second button.
        fail()
        findText(home.offlinePanel, "Watch offline reels")!!.performClick()
        assertEquals(1, act.currentTab)
    }

    @Test
    fun homeIsBuiltAheadWhileTheAppIsIdle() {
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).apply()
        // Opens on the Reels tab, so Home is never on screen.
        val act = open(1)
        shadowOf(Looper.getMainLooper()).idle()
        // After the looper idles, Home has been built and has already loaded the site root.
        assertEquals("https://www.instagram.com/", shadowOf(act.homePage!!.webView).lastLoadedUrl)
    }
}
