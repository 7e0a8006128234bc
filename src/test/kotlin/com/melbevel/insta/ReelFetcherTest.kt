package com.melbevel.insta

import app.core.ReelFetcher
import app.core.ReelItem
import app.core.saveSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * ReelFetcher's explore feed through the stand-in server (stubs/server), paged by its cursor.
 */
@RunWith(RobolectricTestRunner::class)
class ReelFetcherTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val server = standin.StandIn.start()

    @After
    fun stop() { server.stop(0); System.clearProperty("insta.stub") }

    @Test
    fun exploreFeedComesFromTheStandInAndTheSecondPageGoesOn() {
        // asha.dance (1001) of stubs/server/data/data.json, with the session the stand-in accepts
        saveSession(ctx, "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok", "1001", "sess-asha", "tok", "")
        val fetcher = ReelFetcher(ctx)
        val first = fetcher.loadFeed("explore", null, emptyList<String>())
        val second = fetcher.loadFeed("explore", first.cursor, emptyList<String>())
        // explore = every reel not by 1001, in data order, four to a page
        assertEquals(listOf("3100000004", "3100000005", "3100000006", "3100000007"), first.items.map { (it as ReelItem).pk })
        assertEquals(listOf("3100000008", "3100000009"), second.items.map { (it as ReelItem).pk })
        assertNull(second.cursor)
    }

    @Test
    fun aRestingEndpointIsTriedAfterTheHealthyOnes() {
        saveSession(ctx, "sessionid=sess-asha; ds_user_id=1001; csrftoken=tok", "1001", "sess-asha", "tok", "")
        // three failures in a row just now: the app API's clips/discover/, first on the list, rests
        ctx.getSharedPreferences("ig_health", 0).edit().putInt("f_A:clips/discover/", 3).putLong("t_A:clips/discover/", System.currentTimeMillis()).apply()
        val fetcher = ReelFetcher(ctx)
        fetcher.loadFeed("explore", null, emptyList<String>())
        assertNotEquals("A:clips/discover/", fetcher.lastSource.key())
    }
}
