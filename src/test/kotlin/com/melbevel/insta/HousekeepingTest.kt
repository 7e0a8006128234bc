/*
 * Checks Housekeeping.onStart, which on every start deletes the share cache and an update cache 7
 * hours old, but keeps a fresh update folder. The media cache is removed only once the clear_cache
 * setting is true, and that setting is then written back to false. Also checks
 * Housekeeping.install, whose uncaught-exception handler writes crash.txt and then hands the
 * exception to the handler that was the default before it.
 */
package com.melbevel.insta

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HousekeepingTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun startUpClearsOldCachesAndKeepsFreshOnes() {
        val share = File(ctx.cacheDir, "share").apply { mkdirs() }
        File(share, "poster.png").writeText("x")
        val update = File(ctx.cacheDir, "update").apply { mkdirs() }
        File(update, "a.apk").writeText("x")
        // Backdates the update folder by 7 × 3 600 000 ms; the second onStart keeps a just-created
        // folder, so its age decides whether it is removed.
        update.setLastModified(System.currentTimeMillis() - 7 * 3_600_000L)
        val media = File(ctx.cacheDir, "media").apply { mkdirs() }
        File(media, "chunk").writeText("x")

        Housekeeping.onStart(ctx)
        assertFalse(share.exists())
        assertFalse(update.exists())
        assertTrue("media stays until a clear is asked for", media.exists())

        File(ctx.cacheDir, "update").mkdirs()
        Prefs.setB(ctx, "clear_cache", true)
        Housekeeping.onStart(ctx)
        assertTrue("a fresh update folder stays", File(ctx.cacheDir, "update").exists())
        assertFalse(media.exists())
        // The read defaults to true, so false here proves onStart stored false rather than just
        // leaving the key unset.
        assertFalse(Prefs.b(ctx, "clear_cache", true))
    }

    @Test
    fun uncaughtExceptionIsWrittenToCrashFile() {
        var handedOn: Throwable? = null
        // Set before install so the test can see the crash handler pass the exception on to this
        // earlier handler.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        Housekeeping.install(ctx)
        val boom = IllegalStateException("boom")
        val t = Thread { throw boom }
        t.start(); t.join()
        // The handler must have finished writing by the time join returns, since the file is read
        // right after.
        val text = File(ctx.filesDir, "crash.txt").readText()
        assertTrue(text.startsWith("Crash "))
        assertTrue(text.contains("IllegalStateException: boom"))
        assertEquals(boom, handedOn)
    }
}
