package com.melbevel.insta

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.CategoryScreen
import app.core.InstaReelView
import app.core.ReelCache
import app.core.ReelItem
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** MainActivity as the launcher starts it: the first-run gate, the tabs, back, the Downloads tab, the quick downloads. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so every access returns the current test's application.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * guest_done set means the first-run gate passes; without it MainActivity hands over to
     * WelcomeActivity, as the first test shows.
     */
    private fun guestProfile() = ctx.getSharedPreferences("settings", 0).edit().putBoolean("guest_done", true).apply()

    /**
     * setup() runs the activity through create, start and resume, so the assertions see it on
     * screen; the default intent carries no extras.
     */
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
        // Tab 2 is the Downloads tab, whose page is a CategoryScreen; opening any tab this way
        // also sets onboarded in the settings preferences.
        assertEquals(2, act.currentTab)
        assertTrue(act.downloadsPage is CategoryScreen && act.downloadsPage!!.visibility == View.VISIBLE)
        assertTrue(ctx.getSharedPreferences("settings", 0).getBoolean("onboarded", false))
        // Bar button 3 opens Settings and hides the Downloads page rather than removing it, which
        // is why its visibility can still be read.
        act.navButtons[3].performClick()
        assertTrue(act.settingsPage is SettingsView)
        assertEquals(View.GONE, act.downloadsPage!!.visibility)
        act.selectTab(0)
        assertTrue(act.homePage is InstaReelView)
        // A settings page opens by name (a theme change restarts the app on it)
        val again = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 3).putExtra("spage", "privacy"))
        // With tab 3 and spage "privacy", the Settings page opens directly on its privacy page.
        assertEquals("privacy", again.settingsPage!!.currentPage)
    }

    @Test
    fun autoDeleteOnStartKeepsTheUnwatchedReelTheReelsTabOpensOn() {
        guestProfile()
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("auto_delete", true).apply()
        val store = ReelCache(ctx)
        // Trace for auto_delete: Seen11 is watched and not a favourite, so it goes; Fav111 is
        // watched but its fifth argument, true, keeps it as the favourite; Old111 and New111 are
        // unwatched and stay. The Reels tab must open on New111, the highest added value. Each
        // item gets a 64-byte video file before it is added.
        listOf(ReelItem("Old111", "u", "", 0L, false, added = 1), ReelItem("Seen11", "u", "", 0L, false, watched = true, added = 2),
            ReelItem("Fav111", "u", "", 0L, true, watched = true, added = 3), ReelItem("New111", "u", "", 0L, false, added = 4))
            .forEach { store.videoFile(it.code).writeBytes(ByteArray(64)); store.add(it) }
        val act = start()
        // The deletion finishes after start returns, so the test waits until Seen11 has left the
        // cache before checking.
        waitFor { store.load().none { it.code == "Seen11" } }
        assertEquals("New111", act.reelsPage!!.player!!.reels[act.reelsPage!!.player!!.currentIndex].code)
        assertEquals(setOf("Old111", "Fav111", "New111"), store.load().map { it.code }.toSet())
    }

    @Test
    fun backGoesToReelsThenPressTwiceToExit() {
        guestProfile()
        val act = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 3))
        // From Settings, the first Back returns to tab 1 (Reels), the second only arms the exit,
        // and the third finishes the activity.
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, act.currentTab)
        act.onBackPressedDispatcher.onBackPressed()
        assertFalse(act.isFinishing)
        act.onBackPressedDispatcher.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun quickDownloadStartsTheQueuedReelsUnlessOneRuns() {
        guestProfile()
        // quick_dl 50 must start DownloadService with source "reels" and count 50, and the extra
        // is then removed from the activity's intent, so it is not acted on again.
        val act = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 2).putExtra("quick_dl", 50))
        val started = downloadService()
        assertEquals("reels", started.getStringExtra("source"))
        assertEquals(50, started.getIntExtra("count", 0))
        assertFalse(act.intent.hasExtra("quick_dl"))
        // With a download marked running, a second quick download shows a toast and starts no
        // service; the finally block puts DlState back to idle for the tests that follow.
        DlState.flow.value = DlStatus(running = true)
        try {
            start(Intent(ctx, MainActivity::class.java).putExtra("quick_dl", 50))
            assertEquals("A download is already running", ShadowToast.getTextOfLatestToast())
            assertEquals(null, shadowOf(ctx).nextStartedService)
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
        waitFor { controller.get().reelsPage?.isPlaying() == true }
        // userLeaving delivers the user-leave hint, which is what must switch a playing reel into
        // picture-in-picture.
        controller.userLeaving()
        assertTrue(controller.get().isInPictureInPictureMode)
    }

    @Test
    fun downloadsTabSearchesAUserAndStartsTheirReels() = withStandIn {
        login()
        val page = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 2)).downloadsPage!!
        all(page).filterIsInstance<EditText>().first().setText("@ravi")
        tap(page, "@ravi.cooks")   // the stand-in's suggestion
        tap(page, "Start download ⬇")
        val started = downloadService()
        assertEquals("user:1002", started.getStringExtra("source"))
        assertEquals(100, started.getIntExtra("count", 0))
    }

    @Test
    fun downloadsTabDeletesTheOldestButNoFavourites() {
        guestProfile()
        val store = ReelCache(ctx)
        listOf("Old111", "Fav111").forEach { store.videoFile(it).writeBytes(ByteArray(64)) }
        // Fav111 has the lower added value (0 against 1), so it is the oldest, yet only Old111 may
        // be removed because Fav111 is a favourite.
        store.save(arrayListOf(ReelItem("Old111", "ann", "", 0, false, added = 1), ReelItem("Fav111", "bob", "", 0, true, added = 0)))
        val page = start(Intent(ctx, MainActivity::class.java).putExtra("tab", 2)).downloadsPage!!
        tap(page, "🗑 20")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "20 reels deleted ✓" }
        assertEquals(listOf("Fav111"), store.load().map { it.code })
    }

    @Test
    fun copiedReelLinkIsOfferedAndDownloaded() = withStandIn {
        login()
        val act = start()
        // The copied reel link is read when the window gets focus back; confirming the offer must
        // download the reel into Store, and the size check confirms a real video arrived.
        ctx.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "https://www.instagram.com/reel/C4xj8F/?igsh=x"))
        act.onWindowFocusChanged(true)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { Store(ctx).has("C4xj8F") }
        assertTrue(Store(ctx).file("C4xj8F").length() > 10_000)
    }

    @Test
    fun autoRefillFetchesFiftyWhenFewReelsAreLeft() = withStandIn {
        login()
        Prefs.setB(ctx, "auto_refill", true)
        val cm = ctx.getSystemService(ConnectivityManager::class.java)!!
        // The shadow's default network lacks the internet capability, so it is added here for
        // auto_refill to consider the phone online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))   // the start-up work runs after 4 s
        val started = downloadService()
        assertEquals("reels", started.getStringExtra("source"))
        assertEquals(50, started.getIntExtra("count", 0))
    }

    /**
     * Writes the session preferences directly, with a cookie string carrying the same session id,
     * user id and CSRF token.
     */
    private fun login() = ctx.getSharedPreferences("session", 0).edit().putString("uid", "1001").putString("sid", "sess-asha")
        .putString("csrf", "tok").putString("cookie", "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok").apply()

    /**
     * StandIn.start sets the insta.stub system property; clearing it after the stop keeps later
     * tests off a server that no longer runs.
     */
    private fun withStandIn(body: () -> Unit) {
        val server = standin.StandIn.start()
        try { body() } finally { server.stop(0); System.clearProperty("insta.stub") }
    }

    /**
     * Drains the shadow's queue of started services until it finds DownloadService, dropping any
     * other service on the way; first throws if the queue runs out first.
     */
    private fun downloadService() = generateSequence { shadowOf(ctx).nextStartedService }
        .first { it.component?.className == DownloadService::class.java.name }

    /** Lets the main looper and the app's background work run until [done], at most 10 s. */
    private fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        // Each round advances the main looper's clock by 100 ms and sleeps 20 ms of real time so
        // background threads can progress; the final assertTrue fails the test if the deadline
        // passed first.
        while (!done() && System.currentTimeMillis() < until) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) }
        assertTrue(done())
    }

    /** Taps the view reading [text] (or the row holding it) once it is on screen. */
    private fun tap(root: View, text: String) {
        // Matching is on the exact text of a shown view; the climb below stops at the first
        // clickable ancestor and fails with a cast error if the window root is reached without
        // one.
        waitFor { all(root).any { it.isShown && (it as? TextView)?.text?.toString() == text } }
        var v = all(root).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * Pre-order list of the view and all its descendants.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
