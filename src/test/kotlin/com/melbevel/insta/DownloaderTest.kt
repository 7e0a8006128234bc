/*
 * Puts two indexed, watched reels into a ReelCache, one of them a favourite, plus a video file
 * that is missing from the index. It then checks that Downloader.indexReels adds the missing file
 * to the index. It also checks that Downloader.autoDeleteOld removes only the watched reel that is
 * not a favourite.
 */
package com.melbevel.insta

import app.core.ReelCache
import app.core.ReelItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownloaderTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun startUpIndexesLostVideosAndAutoDeletesWatchedOnes() {
        val store = ReelCache(ctx)
        store.videoFile("Seen12").writeBytes(ByteArray(64))
        store.add(ReelItem("Seen12", "asha", "", 0L, false, watched = true))
        store.videoFile("Fav123").writeBytes(ByteArray(64))
        store.add(ReelItem("Fav123", "asha", "", 0L, true, watched = true))
        // Only the file is written and add is never called, so only indexReels can make Lost12
        // appear in load().
        store.videoFile("Lost12").writeBytes(ByteArray(64))   // on disk, missing from the index

        Downloader.indexReels(ctx, withThumbs = false)
        assertEquals(setOf("Seen12", "Fav123", "Lost12"), store.load().map { it.code }.toSet())

        // Exactly one reel goes: Seen12 is watched and not a favourite, while Fav123 is kept as a
        // favourite and Lost12 stays as well.
        assertEquals(1, Downloader.autoDeleteOld(ctx))
        assertEquals(setOf("Fav123", "Lost12"), store.load().map { it.code }.toSet())
    }
}
