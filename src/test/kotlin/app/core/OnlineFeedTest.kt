package app.core

import android.content.Intent
import android.os.Looper
import com.melbevel.insta.OnlineSeen
import com.melbevel.insta.PlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The online player pages the explore feed of the stand-in server (stubs/server) with no repeats.
 */
@RunWith(RobolectricTestRunner::class)
class OnlineFeedTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val server = standin.StandIn.start()

    @After
    fun stop() { server.stop(0); System.clearProperty("insta.stub") }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    private fun explore(): ReelPlayerView {
        Codecs.install()
        OnlineSeen.clear(ctx) // the seen set is process-wide: start as a fresh app process would
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).putBoolean("preload", false).apply()
        // asha.dance (1001) of stubs/server/data/data.json, with the session the stand-in accepts
        saveSession(ctx, "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok", "1001", "sess-asha", "tok", "")
        val act = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(ctx, PlayerActivity::class.java).putExtra("mode", "online").putExtra("source", "explore")).setup().get()
        return act.player!!
    }

    @Test
    fun exploreLoadsTheNextPageWithoutRepeats() {
        val view = explore()
        // The first reel's video streams from the stand-in's CDN through the player's cache.
        runUntil { view.player.playbackState == androidx.media3.common.Player.STATE_READY }
        assertEquals(androidx.media3.common.Player.STATE_READY, view.player.playbackState)
        assertTrue(OnlineSeen.has(ctx, view.reels[0].code, view.reels[0].pk))
        // Four reels a page (in the Recommender's order): moving to the second leaves three ahead,
        // which asks for the next page.
        view.playAt(1)
        runUntil { view.reels.size >= 6 }
        assertEquals(listOf("3100000004", "3100000005", "3100000006", "3100000007", "3100000008", "3100000009"), view.reels.map { it.pk }.sorted())
    }

    @Test
    fun saveButtonStoresTheOnlineReelOffline() {
        val view = explore()
        runUntil { view.currentHolder != null }
        val code = view.reels[0].code
        view.currentHolder!!.downloadButton.root.performClick()
        val label = view.currentHolder!!.downloadButton.label
        runUntil { label.text.toString() == "Offline" }
        assertEquals("Offline", label.text.toString())
        assertTrue(ReelCache(ctx).videoFile(code).length() > 0)
        // A holder that shows no reel of the list (detached, or never bound) ignores the tap.
        ReelViewHolder(view, android.widget.FrameLayout(ctx)).downloadButton.root.performClick()
    }

    @Test
    fun likeTeachesTheFeedItsAuthor() {
        val view = explore()
        runUntil { view.currentHolder != null }
        val author = "a:" + view.reels[0].author.lowercase()
        view.currentHolder!!.likeButton.root.performClick()
        runUntil { Recommender.decayedScore(author, System.currentTimeMillis()) > 0 }
        assertTrue(Recommender.decayedScore(author, System.currentTimeMillis()) > 0)
    }

    @Test
    fun shortReelsAreSkippedWhenAsked() {
        ctx.getSharedPreferences("settings", 0).edit().putString("skip_short", "5").apply() // every stand-in reel is 1.5 s
        val view = explore()
        runUntil { view.childCount > 1 }
        assertTrue(view.reels.isEmpty())
    }
}
