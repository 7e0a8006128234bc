/*
 * Downloads a reel on the IO dispatcher, then shows a long toast back on the caller's context.
 * localizedText picks between two language variants of the success or failure text, and onDone
 * runs only after a successful save.
 */
package app.core

import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveReelLambda(
    private val context: BaseActivity,
    private val onDone: (() -> Unit)?,
    private val url: String,
    private val reel: ReelStore
) {
    suspend operator fun invoke() {
        val ok = withContext(Dispatchers.IO) {
            app.data.ReelsAdapter.downloadReel(context, url, reel)
        }
        Toast.makeText(
            context,
            localizedText(
                if (ok) "Offline save ho gaya \u2713 (Reels > Offline mein dekho)"
                else "Ye reel download nahi ho payi",
                if (ok) "Saved offline \u2713"
                else "Couldn't download this reel"
            ),
            Toast.LENGTH_LONG
        ).show()
        if (ok) onDone?.invoke()
    }
}
