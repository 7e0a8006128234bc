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

    @Test
    fun exploreLoadsTheNextPageWithoutRepeats() {
        Codecs.install()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).putBoolean("preload", false).apply()
        // asha.dance (1001) of stubs/server/data/data.json, with the session the stand-in accepts
        saveSession(ctx, "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok", "1001", "sess-asha", "tok", "")
        val act = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(ctx, PlayerActivity::class.java).putExtra("mode", "online").putExtra("source", "explore")).setup().get()
        val view = act.player!!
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
}
