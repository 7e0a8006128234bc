/*
 * Starts DownloadService with its source and count extras against the server from StandIn.start(),
 * with a signed-in session stored first in the "session" preferences. Each test reads the outcome
 * from the process-wide DlState.flow. One test checks a full run that fills Store, DlHistory and
 * Quota. The others check three refusals: the WiFi-only setting, the daily limit, and a request
 * arriving while a run is already marked running.
 */
package com.melbevel.insta

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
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
import org.robolectric.shadows.ShadowNetworkCapabilities

/** DownloadService started by its intent, against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner::class)
class DownloadServiceTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * A server is started for every test instance, which JUnit builds once per test method, and
     * stop() shuts it down and clears the insta.stub system property after each test.
     */
    private val server = standin.StandIn.start()

    @Before
    fun login() {
        ctx.getSharedPreferences("session", 0).edit().putString("uid", "1001").putString("sid", "sess-asha")
            .putString("csrf", "tok").putString("cookie", "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok").apply()
        // DlState.flow outlives a single test, so each test starts from a default DlStatus instead
        // of whatever the previous run left.
        DlState.flow.value = DlStatus()
    }

    @After
    fun stop() { server.stop(0); System.clearProperty("insta.stub") }

    /** Starts the service as startQueued does and waits for the run to end. */
    private fun run(source: String, count: Int): DlStatus {
        // The service is created and sent one start command with flags 0 and start id 1; the loop
        // below then waits for running to turn false.
        Robolectric.buildService(DownloadService::class.java,
            Intent(ctx, DownloadService::class.java).putExtra("source", source).putExtra("count", count)).create().startCommand(0, 1)
        val until = System.currentTimeMillis() + 20_000
        // Polls every 50 ms for at most 20 seconds; if the run never ends, the status returned
        // still has running set and the assertions fail on it.
        while (DlState.flow.value.running && System.currentTimeMillis() < until) Thread.sleep(50)
        // Runs anything the service posted to the main looper, so the last status update lands
        // before the value is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return DlState.flow.value
    }

    @Test
    fun downloadsACreatorsReelsIntoTheOfflineStore() {
        // For source "user:1002" with a count of 3, the test expects three reels by ravi.cooks,
        // each video over 10 000 bytes, one history entry for that source, and 3 added to today's
        // quota.
        val s = run("user:1002", 3)
        assertFalse(s.running)
        assertEquals(3, s.done)
        val store = Store(ctx)
        assertEquals(3, store.all().size)
        assertTrue(store.all().all { store.file(it.code).length() > 10_000 && it.user == "ravi.cooks" })
        assertEquals(3, DlHistory.list(ctx).first().done)
        assertEquals("user:1002", DlHistory.list(ctx).first().source)
        assertEquals(3, Quota.today(ctx))
    }

    @Test
    fun refusesOffWifiWithWifiOnly() {
        Prefs.setB(ctx, "wifi_only", true)
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Makes the active network report only a cellular transport, so with wifi_only set the
        // service must save nothing and its message must mention WiFi.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR) })
        val s = run("reels", 5)
        assertEquals(0, s.done)
        assertTrue(s.msg.contains("WiFi"))
        assertTrue(Store(ctx).all().isEmpty())
    }

    @Test
    fun refusesPastTheDailyLimit() {
        Prefs.setS(ctx, "daily_limit", "100")
        // Today's count already equals the limit of 100, so even a request for 5 must save nothing
        // and leave the history empty.
        Quota.add(ctx, 100)
        val s = run("reels", 5)
        assertEquals(0, s.done)
        assertTrue(Store(ctx).all().isEmpty())
        assertTrue(DlHistory.list(ctx).isEmpty())
    }

    @Test
    fun aSecondRequestWhileOneRunsIsDropped() {
        // Marks a run as already in progress; the assertion below expects this exact status to
        // survive the second start untouched and the store to stay empty.
        DlState.flow.value = DlStatus(true, 1, 10, "", "explore")
        Robolectric.buildService(DownloadService::class.java,
            Intent(ctx, DownloadService::class.java).putExtra("source", "reels").putExtra("count", 5)).create().startCommand(0, 1)
        // A fixed 300 ms gives a run that wrongly started time to change the status or the store
        // before the checks.
        Thread.sleep(300)
        assertEquals(DlStatus(true, 1, 10, "", "explore"), DlState.flow.value)
        assertTrue(Store(ctx).all().isEmpty())
    }
}
