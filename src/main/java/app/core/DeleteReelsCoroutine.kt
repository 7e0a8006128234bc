/*
 * Removes the reels off the main thread, then shows a localized count toast and refreshes the
 * screen stats and the home-screen widget. The feedback runs only after the removal has completed.
 */
package app.core

import android.widget.Toast
import com.melbevel.insta.ReelsWidget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Deletes the reels on a background thread, then reports [count] and
 * refreshes the screen and the reels widget.
 */
suspend fun deleteReels(host: CategoryScreen, count: Int) {
    // Suspends until `removeReels` finishes, then resumes on the caller's dispatcher.
    withContext(Dispatchers.IO) {
        removeReels(host)
    }

    // After deletion is complete, provide user feedback and update the UI.
    Toast.makeText(
        host.activity,
        Localizer.translate(
            "$count reels delete ho gayi ✓",
            "$count reels deleted ✓"
        ),
        Toast.LENGTH_SHORT
    ).show()
    host.updateStats()

    ReelsWidget.update(host.activity)
}
