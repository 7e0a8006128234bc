/*
 * Runs PlayerActivity on two stored reels and checks playback, gestures, the side buttons, menu
 * items, the sleep timer, background audio and picture-in-picture. setUp installs Codecs and sets
 * hint_reels. It also copies one sample mp4 into the video file of AAA111 and of BBB222 and adds
 * their ReelItems, so the player has real media to decode. Menu actions are invoked through
 * ReelMenuListener with a RoboMenuItem whose id selects the action.
 */
package app.core

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.melbevel.insta.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        // copyTo is called with overwrite true, so it does not throw when the target file already
        // exists.
        for (code in listOf("AAA111", "BBB222")) {
            val cache = ReelCache(ctx)
            File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile(code), true)
            cache.add(ReelItem(code, "maker", "a caption", 10L, false))
        }
    }

    /**
     * Starts the player at the reel named by the start extra and returns its view.
     */
    private fun open(start: String): ReelPlayerView = controller(start).get().player!!

    /**
     * Returns the ActivityController after setup, for tests that need lifecycle calls such as
     * userLeaving.
     */
    private fun controller(start: String) = Robolectric.buildActivity(PlayerActivity::class.java,
        Intent(ctx, PlayerActivity::class.java).putExtra("start", start)).setup()

    /**
     * Moves the looper clock forward by ms, running every task that falls due on the way.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Polls done for up to 10 s of wall time. Each round advances the main looper 20 ms and sleeps
     * 2 ms so player threads can progress.
     */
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
        // BBB222 was added second, so starting at it lands on index 1. A position past 300 ms
        // shows it really plays.
        assertEquals(1, view.currentIndex)
        assertEquals("BBB222", view.reels[view.currentIndex].code)
        assertTrue(view.player.currentPosition > 300)
    }

    @Test
    fun likeButtonStoresTheFavourite() {
        val view = open("AAA111")
        runUntil { view.currentHolder != null }
        view.currentHolder!!.likeButton.root.performClick()
        // The like is written to the stored item, which a fresh load() reads back.
        assertTrue(ReelCache(ctx).load().first { it.code == "AAA111" }.favorite)
    }

    @Test
    fun speedMenuItemSetsTheNextSpeed() {
        val view = open("AAA111")
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(1))
        // Item id 1 is the speed item, and one press from the default speed of 1 gives 1.5.
        assertEquals(1.5f, view.player.playbackParameters.speed)
    }

    @Test
    fun moreFromCreatorStartsPlayerActivityOnTheirReels() {
        val view = open("AAA111")
        // Creator action 1 with id 42 starts the online player on source user:42.
        CreatorAction(1, view.reels[0], view).invoke("42")
        val next = shadowOf(view.activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, next.component!!.className)
        assertEquals("online", next.getStringExtra("mode"))
        assertEquals("user:42", next.getStringExtra("source"))
    }

    @Test
    fun backgroundAudioStartsTheServiceWhoseStopPausesTheReel() {
        // bg_audio is set before opening, so playback starts PlaybackService.
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("bg_audio", true).apply()
        val view = open("AAA111")
        runUntil { view.isPlaying() }
        val started = shadowOf(ctx).nextStartedService
        assertEquals(com.melbevel.insta.PlaybackService::class.java.name, started.component!!.className)
        // A service built here, not the started one, handles the stop action. After the looper
        // idles, the reel is paused.
        Robolectric.buildService(com.melbevel.insta.PlaybackService::class.java, Intent().setAction("stop")).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!view.isPlaying())
    }

    @Test
    fun gesturesLikeHoldForDoubleSpeedAndTapToPause() {
        val view = open("AAA111")
        runUntil { view.isPlaying() }
        val overlay = view.currentHolder!!.tapOverlay
        val t = SystemClock.uptimeMillis()
        // Dispatches a MotionEvent at (10, 10) whose down time and event time are offsets from t.
        fun touch(action: Int, down: Long, at: Long) = overlay.dispatchTouchEvent(MotionEvent.obtain(t + down, t + at, action, 10f, 10f, 0))
        // Two short taps 120 ms apart make a double tap, which marks the reel as a favourite.
        touch(MotionEvent.ACTION_DOWN, 0, 0); touch(MotionEvent.ACTION_UP, 0, 50)
        touch(MotionEvent.ACTION_DOWN, 120, 120); touch(MotionEvent.ACTION_UP, 120, 170)
        assertTrue(ReelCache(ctx).load().first { it.code == "AAA111" }.favorite)
        idle(500)
        // The hold's down time is taken from the clock after the 500 ms idle, so it carries the
        // current time.
        val held = SystemClock.uptimeMillis() - t
        touch(MotionEvent.ACTION_DOWN, held, held)
        idle(700)
        // Held 700 ms with no release, the press runs at double speed.
        assertEquals(2f, view.player.playbackParameters.speed)
        touch(MotionEvent.ACTION_UP, held, held + 700)
        // Releasing brings the speed back to 1.
        assertEquals(1f, view.player.playbackParameters.speed)
        val tap = SystemClock.uptimeMillis() - t
        // A single tap followed by 400 ms with no second tap pauses the reel.
        touch(MotionEvent.ACTION_DOWN, tap, tap); touch(MotionEvent.ACTION_UP, tap, tap + 50)
        idle(400)
        assertFalse(view.isPlaying())
    }

    @Test
    fun muteButtonSilencesThePlayer() {
        val view = open("AAA111")
        runUntil { view.currentHolder != null }
        view.currentHolder!!.muteButton.root.performClick()
        // Mute sets the player volume to 0.
        assertEquals(0f, view.player.volume)
    }

    @Test
    fun autoScrollButtonMovesOnWhenTheReelEnds() {
        val view = open("AAA111")
        runUntil { view.currentHolder != null }
        view.currentHolder!!.autoPlayButton.root.performClick()
        // Auto-scroll turns repeat off, so the reel ends instead of looping and the player moves
        // on to index 1.
        assertEquals(androidx.media3.common.Player.REPEAT_MODE_OFF, view.player.repeatMode)
        runUntil { view.currentIndex == 1 }
        assertEquals(1, view.currentIndex)
    }

    /** FileProvider keeps each authority's roots for the process, and each test has new app dirs. */
    private fun freshFileProvider() = androidx.core.content.FileProvider::class.java.getDeclaredField("sCache")
        .apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }

    @Test
    fun shareButtonSendsTheStoredVideoFile() {
        // The finally clears the cache again, so the next test starts without this test's roots.
        freshFileProvider()
        try {
            val view = open("AAA111")
            runUntil { view.currentHolder != null }
            view.currentHolder!!.shareButton.root.performClick()
            // The started intent carries the send intent in EXTRA_INTENT.
            val send = shadowOf(view.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            assertEquals("video/mp4", send.type)
            // The stream's authority shows the file is shared through FileProvider, not by a raw
            // path.
            assertEquals("com.melbevel.insta.files", send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.authority)
        } finally { freshFileProvider() }
    }

    @Test
    fun copyLinkPutsTheReelLinkOnTheClipboard() {
        val view = open("AAA111")
        // Menu item 5 copies the reel's link.
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(5))
        val clip = view.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("https://www.instagram.com/reel/AAA111/", clip.getItemAt(0).text.toString())
    }

    @Test
    fun openInInstagramViewsTheReelLink() {
        val view = open("AAA111")
        // Menu item 6 opens the reel link with ACTION_VIEW.
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(6))
        val next = shadowOf(view.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("https://www.instagram.com/reel/AAA111/", next.dataString)
    }

    @Test
    fun deleteRemovesTheStoredReelFromTheList() {
        val view = open("AAA111")
        // Menu item 7 deletes the video file and drops the reel from the view's list, leaving
        // BBB222.
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(7))
        assertFalse(ReelCache(ctx).hasVideo("AAA111"))
        assertEquals(listOf("BBB222"), view.reels.map { it.code })
    }

    @Test
    fun sleepTimerPausesTheReelWhenItRunsOut() {
        val view = open("AAA111")
        runUntil { view.isPlaying() }
        // Item 12 opens the timer dialog, where position 1 is 15 minutes.
        ReelMenuListener(0, view.reels[0], view).onMenuItemClick(RoboMenuItem(12))
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(null, 1, 1) // 15 min
        assertTrue(view.sleepDeadline > 0)
        // Moves looper time past the deadline, which fires the pause.
        idle(15 * 60_000L)
        assertFalse(view.isPlaying())
    }

    @Test
    fun followStoresTheCreator() {
        val view = open("AAA111")
        // Creator action 0 follows creator 42, which isFollowing then reports.
        CreatorAction(0, view.reels[0], view).invoke("42")
        assertTrue(isFollowing(ctx, "42"))
    }

    @Test
    fun leavingWhilePlayingGoesPictureInPictureWithoutTheControls() {
        val controller = controller("AAA111")
        val view = controller.get().player!!
        runUntil { view.isPlaying() && view.currentHolder != null }
        // Leaving while playing puts the activity into picture-in-picture.
        controller.userLeaving()
        assertTrue(controller.get().isInPictureInPictureMode)
        // The mode change callback is called directly. It hides the top bar and the holder's side
        // controls.
        controller.get().onPictureInPictureModeChanged(true, ctx.resources.configuration)
        assertEquals(View.GONE, controller.get().topBar.visibility)
        assertEquals(View.GONE, view.currentHolder!!.sideBox.visibility)
    }

    @Test
    fun screenStaysOnWhileAReelPlays() {
        val controller = controller("AAA111")
        runUntil { controller.get().player!!.isPlaying() }
        // Both the window flag and the player view's keepScreenOn are set while playing.
        assertTrue(shadowOf(controller.get().window).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON))
        assertTrue(controller.get().player!!.keepScreenOn)
    }
}
