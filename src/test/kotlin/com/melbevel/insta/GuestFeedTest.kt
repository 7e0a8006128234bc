package com.melbevel.insta

import app.core.ReelFetcher
import app.core.ReelItem
import app.core.ReelFeed
import app.core.GuestFeedLoader
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Logged out, ReelFetcher hands the feed to GuestFeedLoader, which serves it from ReelFeed's
 * shard pool (stand-in /app/feed/): a fresh ranked page first, then, all reels being seen, the
 * rotation starts over.
 */
@RunWith(RobolectricTestRunner::class)
class GuestFeedTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val server = standin.StandIn.start()

    @Before
    fun freshFeedState() {
        // The pool and its back-off are process-wide: start as a fresh app process would.
        ReelFeed.poolFetchedAt = 0; ReelFeed.poolKey = ""; ReelFeed.lastFailureAt = 0
        GuestFeedLoader.lastFallbackTime = 0; GuestFeedLoader.lastRequestTime = 0
    }

    @After
    fun stop() { server.stop(0); System.clearProperty("insta.stub") }

    @Test
    fun guestFeedComesFromThePoolAndStartsOverWhenAllAreSeen() {
        val fetcher = ReelFetcher(ctx)
        assertTrue(fetcher.guestMode)
        val first = fetcher.loadFeed("explore", null, emptyList<String>())
        val pks = first.items.map { (it as ReelItem).pk }
        assertTrue(pks.isNotEmpty())
        assertEquals(pks.size, pks.toSet().size)
        assertEquals("f", first.cursor)
        assertFalse(first.reshuffled)
        val second = fetcher.loadFeed("explore", first.cursor, emptyList<String>())
        assertEquals("r", second.cursor)
        assertTrue(second.reshuffled)
        assertEquals(pks.toSet(), second.items.map { (it as ReelItem).pk }.toSet())
    }

    @Test
    fun aReelExpiresByItsOeTimeNotTheTimeItWasTaken() {
        val now = System.currentTimeMillis() / 1000
        fun reel(taken: Long, oe: Long) = ReelFeed.parseReel(org.json.JSONObject().put("code", "AbCdE1")
            .put("url", "https://cdn.example/v.mp4").put("taken", taken).put("oe", oe))!!
        assertFalse(ReelFeed.isExpired(reel(now - 86400, now + 86400)))
        assertTrue(ReelFeed.isExpired(reel(now - 86400, now + 60)))
    }
}
