/*
 * Fetches a feed JSON through Fetch.http and builds a Reel from its first item. That Reel is saved
 * with Fetch.reel into Store, and the test checks the video size, the thumbnail and the index
 * entry. A second test calls the timeline API with no stored session and expects 401 with
 * login_required in the body.
 */
package com.melbevel.insta

import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/** Fetch.reel through the stand-in server (stubs/server): the insta.stub setting sends the app's hosts there. */
@RunWith(RobolectricTestRunner::class)
class FetchTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val server = standin.StandIn.start()

    @After
    fun stop() { server.stop(0); System.clearProperty("insta.stub") }

    /**
     * Returns the status code paired with the body text; use closes the response afterwards, and
     * body!! expects every response here to carry a body.
     */
    private fun get(url: String) = Fetch.http.newCall(Request.Builder().url(url).build()).execute().use { it.code to it.body!!.string() }

    @Test
    fun reelFromTheFeedShardIsSavedThroughTheStandIn() {
        val (code, body) = get("https://feed.example/app/feed/lang_hi.json")
        assertEquals(200, code)
        val it = JSONObject(body).getJSONArray("items").getJSONObject(0)
        val reel = Reel(it.getString("code"), it.getString("user"), it.getString("caption"), it.getString("url"), it.getLong("likes"),
            it.getString("thumb"), it.getString("avatar"), it.getString("pk"), it.getString("uid"))
        val store = Store(ctx)
        // The returned number is compared with a file length, so it must equal the byte size of
        // stubs/server/data/media/a.mp4 for the save to pass.
        val n = Fetch.reel(ctx, store, reel)
        assertEquals(File("stubs/server/data/media/a.mp4").length(), n)
        assertTrue(store.has(reel.code))
        assertTrue(store.thumbFile(reel.code).length() > 500)
        // The index must then list exactly this one code, so saving a reel adds a single entry and
        // nothing else.
        assertEquals(listOf(reel.code), store.all().map { it.code })
    }

    @Test
    fun apiWithoutSessionAnswersLoginRequired() {
        val (code, body) = get("https://i.instagram.com/api/v1/feed/timeline/")
        assertEquals(401, code)
        assertTrue(body.contains("login_required"))
    }
}
