package com.melbevel.insta

import android.content.Intent
import android.view.View
import app.core.CategoryScreen
import app.core.InstaReelView
import app.core.SettingsView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** MainActivity as the launcher starts it: the first-run gate, the tabs, back, the quick download. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    private fun guestProfile() = ctx.getSharedPreferences("settings", 0).edit().putBoolean("guest_done", true).apply()

    private fun start(intent: Intent = Intent(ctx, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    @Test
    fun withoutAProfileWelcomeOpens() {
        val act = start()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        assertTrue(act.isFinishing)
    }

    @Test
    fun tabExtraSelectsTheTabAndMarksOnboarded() {
        guestProfile()
        val act = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 2))
        assertEquals(2, act.currentTab)
        assertTrue(act.downloadsPage is CategoryScreen && act.downloadsPage!!.visibility == View.VISIBLE)
        assertTrue(ctx.getSharedPreferences("settings", 0).getBoolean("onboarded", false))
        act.navButtons[3].performClick()
        assertTrue(act.settingsPage is SettingsView)
        assertEquals(View.GONE, act.downloadsPage!!.visibility)
        act.selectTab(0)
        assertTrue(act.homePage is InstaReelView)
    }

    @Test
    fun backGoesToReelsThenPressTwiceToExit() {
        guestProfile()
        val act = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 3))
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, act.currentTab)
        act.onBackPressedDispatcher.onBackPressed()
        assertFalse(act.isFinishing)
        act.onBackPressedDispatcher.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun quickDownloadIsRefusedWhileADownloadRuns() {
        guestProfile()
        DlState.flow.value = DlStatus(running = true)
        try {
            val act = start(Intent(ctx, MainActivity::class.java).putExtra("quick_dl", 50))
            assertEquals("A download is already running", ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(ctx).nextStartedService)
            assertFalse(act.intent.hasExtra("quick_dl"))
        } finally {
            DlState.flow.value = DlStatus()
        }
    }

    @Test
    fun leavingTheAppWhileAReelPlaysEntersPictureInPicture() {
        app.core.Codecs.install()
        guestProfile()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", true).apply()
        val cache = app.core.ReelCache(ctx)
        java.io.File("stubs/server/data/media/a.mp4").copyTo(cache.videoFile("AAA111"), true)
        cache.add(app.core.ReelItem("AAA111", "maker", "a caption", 10L, false))
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 1)).setup()
        val end = System.currentTimeMillis() + 10_000
        while (controller.get().reelsPage?.isPlaying() != true && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20)); Thread.sleep(2)
        }
        controller.userLeaving()
        assertTrue(controller.get().isInPictureInPictureMode)
    }
}
