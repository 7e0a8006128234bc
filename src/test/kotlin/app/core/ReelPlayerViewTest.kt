package app.core

import android.content.Intent
import android.os.Looper
import com.melbevel.insta.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File
import java.time.Duration

/**
 * The reel player as PlayerActivity starts it, on reels stored offline.
 */
@RunWith(RobolectricTestRunner::class)
class ReelPlayerViewTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Codecs.install()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).apply()
        for (code in listOf("AAA111", "BBB222")) {
            val cache = ReelCache(ctx)
            File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile(code), true)
            cache.add(ReelItem(code, "maker", "a caption", 10L, false))
        }
    }

    private fun open(start: String): ReelPlayerView {
        val act = Robolectric.buildActivity(PlayerActivity::class.java,
            Intent(ctx, PlayerActivity::class.java).putExtra("start", start)).setup().get()
        return act.player!!
    }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
    }

    @Test
    fun storedReelPlaysFromTheStartCode() {
        val view = open("BBB222")
        runUntil { view.player.currentPosition > 300 }
        assertEquals(1, view.currentIndex)
        assertEquals("BBB222", view.reels[view.currentIndex].code)
        assertTrue(view.player.currentPosition > 300)
    }

    @Test
    fun likeButtonStoresTheFavourite() {
        val view = open("AAA111")
        runUntil { view.currentHolder != null }
        view.currentHolder!!.likeButton.root.performClick()
        assertTrue(ReelCache(ctx).load().first { it.code == "AAA111" }.favorite)
    }

    @Test
    fun speedMenuItemSetsTheNextSpeed() {
        val view = open("AAA111")
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(1))
        assertEquals(1.5f, view.player.playbackParameters.speed)
    }

    @Test
    fun moreFromCreatorStartsPlayerActivityOnTheirReels() {
        val view = open("AAA111")
        CreatorAction(1, view.reels[0], view).invoke("42")
        val next = shadowOf(view.activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        assertEquals("online", next.getStringExtra("mode"))
        assertEquals("user:42", next.getStringExtra("source"))
    }

    @Test
    fun backgroundAudioStartsTheServiceWhoseStopPausesTheReel() {
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("bg_audio", true).apply()
        val view = open("AAA111")
        runUntil { view.isPlaying() }
        val started = shadowOf(ctx).nextStartedService
        assertEquals(com.melbevel.insta.PlaybackService::class.java.name, started.component!!.className)
        Robolectric.buildService(com.melbevel.insta.PlaybackService::class.java, Intent().setAction("stop")).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!view.isPlaying())
    }
}
