package app.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.melbevel.insta.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Home tab's "Download this reel" button follows the page (the web view loads nothing here, so the page events are sent by hand). */
@RunWith(RobolectricTestRunner::class)
class InstaReelViewTest {
    @Test
    fun downloadButtonShowsOnReelPagesOnly() {
        val ctx = RuntimeEnvironment.getApplication()
        ctx.getSharedPreferences("session", 0).edit().putString("uid", "1001").putString("sid", "sess-asha").apply()
        val act = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 0)).setup().get()
        val home = act.homePage!!
        val client = shadowOf(home.webView).webViewClient
        val fab = home.downloadLabel.parent as View
        fun open(url: String) { client.onPageFinished(home.webView, url); shadowOf(Looper.getMainLooper()).idle() }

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
}
