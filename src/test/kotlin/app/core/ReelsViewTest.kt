/*
 * Builds MainActivity on the Reels tab (index 1) with settings flags preset and stored reels made
 * from one sample mp4. Header controls are found by their text, and the test clicks the text's
 * parent, which holds the click listener. The guest-feed test resets static fields of ReelFeed and
 * GuestFeedLoader and runs against StandIn.start. runUntil polls the main looper in 20 ms steps
 * for at most 10 s.
 */
package app.core

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.melbevel.insta.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The Reels tab as MainActivity opens it: the offline player plays, the Online segment builds its
 * own player and pauses the offline one, and Offline brings the kept one back playing. The header
 * hides while a reel plays (clean view).
 */
@RunWith(RobolectricTestRunner::class)
class ReelsViewTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    /**
     * Returns the first TextView whose text matches exactly, or null.
     */
    private fun findText(v: View, t: String): View? {
        if (v is android.widget.TextView && v.text.toString() == t) return v
        // Last child first: the header is drawn over the player, whose pages show "Offline" too.
        if (v is ViewGroup) for (i in v.childCount - 1 downTo 0) findText(v.getChildAt(i), t)?.let { return it }
        return null
    }

    @Test
    fun offlineTabPlaysAndOnlineSegmentGetsItsOwnPlayer() {
        Codecs.install()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).putBoolean("onboarded", true).putBoolean("guest_done", true).apply()
        val cache = ReelCache(ctx)
        File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile("AAA111"), true)
        cache.add(ReelItem("AAA111", "maker", "a caption", 10L, false))
        val act = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 1)).setup().get()
        val tab = act.reelsPage!!
        runUntil { tab.isPlaying() }
        assertTrue(tab.isPlaying())
        // Clean view (on by default): the header hides while a reel plays and shows on pause
        assertTrue(!findText(tab, "Online")!!.isShown)
        (findText(tab, "Online")!!.parent as View).performClick()
        // Pausing the offline player shows the header again.
        assertTrue(findText(tab, "Online")!!.isShown)
        assertNotNull(tab.onlinePlayer)
        // The chosen segment is kept as tab_mode in the player prefs.
        assertEquals("online", ctx.getSharedPreferences("player", 0).getString("tab_mode", ""))
        // Opening Online pauses the offline player.
        assertTrue(!tab.player!!.isPlaying())
        (findText(tab, "Offline")!!.parent as View).performClick()
        // Going back to Offline resumes the offline player.
        runUntil { tab.isPlaying() }
        assertTrue(tab.player!!.isPlaying())
    }

    @Test
    fun offlineShowsTheReelsStoredWhileOnlineShowed() {
        val tab = open().reelsPage!!
        (findText(tab, "Online")!!.parent as View).performClick()
        val cache = ReelCache(ctx)
        // The reels are stored only after switching to Online, while the offline list is off
        // screen.
        for (c in listOf("AAA111", "BBB222")) { File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile(c), true); cache.add(ReelItem(c, "maker", "", 10L, false)) }
        (findText(tab, "Offline")!!.parent as View).performClick()
        // Returning to Offline reloads the list, so both reels appear and the empty message is
        // gone.
        assertEquals(setOf("AAA111", "BBB222"), tab.player!!.reels.map { it.code }.toSet())
        assertNull(findText(tab, "No offline reels yet. Tap here to download reels"))
    }

    @Test
    fun aGuestFeedWithNoReelsShowsTheLoadersMessage() {
        val server = standin.StandIn.start()
        try {
            // The guest pool and its back-off are process-wide: start as a fresh app process would.
            ReelFeed.poolFetchedAt = 0; ReelFeed.poolKey = ""; ReelFeed.lastFailureAt = 0
            GuestFeedLoader.lastFallbackTime = 0; GuestFeedLoader.lastRequestTime = 0
            ctx.getSharedPreferences("settings", 0).edit().putString("r_langs", "te,ta").apply() // no reels of these in stubs/server/data
            // The tab opens straight into the online feed.
            ctx.getSharedPreferences("player", 0).edit().putString("tab_mode", "online").apply()
            val tab = open().reelsPage!!
            // The message shown when the guest feed returns no reels.
            val msg = "The server feed is updating right now. Tap Retry in a little while, or log in for unlimited reels."
            runUntil { findText(tab, msg) != null }
            assertNotNull(findText(tab, msg))
        } finally { server.stop(0); System.clearProperty("insta.stub") }
    }

    /**
     * Each stored item gets its own copy of the sample video before it is added. hints false
     * leaves the gesture tips showing.
     */
    private fun open(vararg stored: ReelItem, hints: Boolean = true): MainActivity {
        Codecs.install()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", hints).putBoolean("onboarded", true).putBoolean("guest_done", true).apply()
        val cache = ReelCache(ctx)
        for (r in stored) { File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile(r.code), true); cache.add(r) }
        return Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 1)).setup().get()
    }

    @Test
    fun heartShowsOnlyTheFavourites() {
        val tab = open(ReelItem("AAA111", "maker", "a caption", 10L, false), ReelItem("BBB222", "maker", "b caption", 10L, true)).reelsPage!!
        // The header: the Offline/Online segment, a spacer, refresh, then the heart.
        val header = findText(tab, "Offline")!!.parent.parent.parent as ViewGroup
        // The last header child is the heart, which filters the list to favourites.
        header.getChildAt(header.childCount - 1).performClick()
        // Only BBB222 was stored with favorite true.
        assertEquals(listOf("BBB222"), tab.player!!.reels.map { it.code })
        assertNotNull(findText(tab, "Favourites only ❤"))
    }

    @Test
    fun gotItClosesTheGestureTipsForGood() {
        val tab = open(hints = false).reelsPage!!
        (findText(tab, "Got it 👍")!!).performClick()
        // Got it writes hint_reels true, so the tips stay hidden on later opens.
        assertTrue(ctx.getSharedPreferences("settings", 0).getBoolean("hint_reels", false))
        assertNull(findText(tab, "Got it 👍"))
    }

    @Test
    fun onceAllAreWatchedThePillLeadsToDownloads() {
        val act = open(ReelItem("AAA111", "maker", "a caption", 10L, false))
        runUntil { act.reelsPage!!.isPlaying() }
        // Selects the tab it is already on.
        act.selectTab(1) // the Reels icon again: fresh reels
        shadowOf(Looper.getMainLooper()).idle()
        val pill = findText(act.reelsPage!!, "All watched! Tap here for new reels")!!
        pill.performClick()
        // The pill leads to tab 2.
        assertEquals(2, act.currentTab)
    }
}
