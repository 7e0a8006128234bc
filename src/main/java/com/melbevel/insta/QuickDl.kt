/*
 * Offers two ways to download a reel by code. One hands it to DownloadService with a "code:"
 * prefix. The other works in-process within the activity's lifecycle: it checks the Store,
 * resolves the code through ReelFetcher, saves the reel via Fetch.reel, counts one download in
 * Quota, then reports the outcome in a toast.
 */
package com.melbevel.insta

import android.content.Context
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.core.ReelFetcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object QuickDl {
    // Hands the reel code off to the download service.
    fun start(c: Context, code: String) = DownloadService.start(c, "code:$code", 1)

    // Downloads the reel right here on the IO dispatcher, without the service.
    fun direct(act: AppCompatActivity, code: String, after: (() -> Any?)? = null) {
        val store = Store(act)
        // A reel that is already stored returns here, so it is neither fetched nor counted against
        // the quota.
        if (store.has(code)) {
            Toast.makeText(act, T.t("Ye reel pehle se offline hai", "Already offline"), Toast.LENGTH_SHORT).show(); return
        }
        Toast.makeText(act, T.t("Download ho raha hai...", "Downloading..."), Toast.LENGTH_SHORT).show()
        act.lifecycleScope.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    // A null fetch result ends the block with false, the same outcome as an
                    // exception.
                    val r = ReelFetcher(act).fetchByCode(code)?.toReel() ?: return@withContext false
                    Fetch.reel(act, store, r); Quota.add(act, 1); true
                } catch (e: Exception) { Diag.log("quick dl fail: ${e.message}"); false }
            }
            // This runs back on the main thread once withContext returns.
            Toast.makeText(act, T.t(
                if (ok) "Offline save ho gaya ✓ (Reels > Offline mein dekho)" else "Ye reel download nahi ho payi",
                if (ok) "Saved offline ✓" else "Couldn't download this reel"), Toast.LENGTH_LONG).show()
            // The callback runs only after a successful save.
            if (ok) after?.invoke()
        }
    }
}
