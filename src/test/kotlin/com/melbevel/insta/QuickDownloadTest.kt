/*
 * Tests the two ways a download starts without the app on screen: ShareActivity receiving shared
 * text, and NightReceiver receiving its alarm broadcast. Each hands a source and a count to
 * DownloadService, or refuses when logged out or while DlState says a download is running.
 * DlState.flow is reset to idle before each test, and login writes only a user id and session id
 * to the session preferences.
 */
package com.melbevel.insta

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The share target and the night alarm hand their download to DownloadService, or refuse. */
@RunWith(RobolectricTestRunner::class)
class QuickDownloadTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * DlState.flow is shared across tests; resetting it keeps a running flag left by another test
     * from causing a refusal here.
     */
    @Before
    fun idle() { DlState.flow.value = DlStatus() }

    private fun login() = ctx.getSharedPreferences("session", 0).edit().putString("uid", "1001").putString("sid", "sess-asha").apply()

    /**
     * Only create() runs, so the assertions see what ShareActivity does in onCreate.
     */
    private fun share(text: String) = Robolectric.buildActivity(ShareActivity::class.java,
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)).create().get()

    @Test
    fun sharedReelLinkStartsTheService() {
        login()
        // The link sits inside other text and carries a query string; the expected source is
        // "code:" plus the path segment after reel, here "code:CxYz12345", with count 1.
        share("Look https://www.instagram.com/reel/CxYz12345/?igsh=abc")
        val started = shadowOf(ctx).nextStartedService
        assertEquals(DownloadService::class.java.name, started.component!!.className)
        assertEquals("code:CxYz12345", started.getStringExtra("source"))
        assertEquals(1, started.getIntExtra("count", 0))
    }

    @Test
    fun shareIsRefusedLoggedOutOrWhileBusy() {
        val a = share("https://www.instagram.com/reel/CxYz12345/")
        // Logged out, the share opens LoginActivity instead of starting a service.
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertNull(shadowOf(ctx).nextStartedService)
        login()
        // Logged in but with a download running, the share is refused without starting a service.
        DlState.flow.value = DlStatus(running = true)
        share("https://www.instagram.com/reel/CxYz12345/")
        assertNull(shadowOf(ctx).nextStartedService)
    }

    @Test
    fun nightBroadcastStartsTheQueuedDownload() {
        login()
        // Both night settings are stored as strings; the started intent must carry the count as
        // the int 50 and the source "reels".
        ctx.getSharedPreferences("settings", 0).edit().putString("night_count", "50").putString("night_src", "reels").apply()
        NightReceiver().onReceive(ctx, Intent(ctx, NightReceiver::class.java).setAction("night"))
        val started = shadowOf(ctx).nextStartedService
        assertEquals("reels", started.getStringExtra("source"))
        assertEquals(50, started.getIntExtra("count", 0))
        // Only the action "night" triggers a download; any other action starts nothing.
        NightReceiver().onReceive(ctx, Intent(ctx, NightReceiver::class.java).setAction("other"))
        assertNull(shadowOf(ctx).nextStartedService)
    }
}
