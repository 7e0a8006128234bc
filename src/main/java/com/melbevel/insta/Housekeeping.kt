package com.melbevel.insta

import android.content.Context
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// Tidy-up jobs that run on every launch, cheap and bounded.
object Housekeeping {

    // Where crash traces live.
    fun crashFile(c: Context): File = File(c.filesDir, "crash.txt")

    // Catch any uncaught exception on any thread, save its trace, then hand
    // it on to the previous handler.
    fun install(c: Context) {
        // Captured before replacing it, so the trace is saved and the previous handler still gets
        // the crash.
        val prev = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            try {
                val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
                // Overwrites the file, so only the latest crash is kept, cut to 6000 characters.
                crashFile(c).writeText("Crash $ts (${t.name})\n" + Log.getStackTraceString(e).take(6000))
            } catch (ignored: Exception) {
            }
            // Write failures are swallowed above, so this hand-off always runs.
            prev?.uncaughtException(t, e)
        }
    }

    fun onStart(c: Context) {
        try {
            // The share folder is dropped on every launch, whatever its age.
            File(c.cacheDir, "share").deleteRecursively()
            // Wipe the update cache once it's six hours old.
            val day = 24 * 3_600_000L
            File(c.cacheDir, "update").let {
                // day / 4 is 21,600,000 ms.
                if (it.exists() && System.currentTimeMillis() - it.lastModified() > day / 4)
                    it.deleteRecursively()
            }
            // Drop the media cache when a clear was requested.
            if (Prefs.b(c, "clear_cache", false)) {
                File(c.cacheDir, "media").deleteRecursively()
                // Reset only after the delete; if that throws, the flag stays set and the next
                // launch retries.
                Prefs.setB(c, "clear_cache", false)
            }
        } catch (ignored: Exception) {
        }
    }

    // What the media cache currently occupies, in MB.
    fun cacheMb(c: Context): Long =
        File(c.cacheDir, "media").walkTopDown().filter { it.isFile }.sumOf { it.length() } / (1024 * 1024)
}
