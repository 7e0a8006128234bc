package com.melbevel.insta

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import app.core.ReelCache
import app.core.ReelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Start-up upkeep of the offline store (MainActivity.onCreate). */
object Downloader {

    /**
     * Videos in the store folder that the index lost (a run cut off between file and index) are
     * indexed again; withThumbs also makes a cover from the first frame for reels without one.
     */
    fun indexReels(ctx: Context, withThumbs: Boolean) {
        val store = ReelCache(ctx)
        val known = store.load().map { it.code }.toHashSet()
        store.dir.listFiles { f -> f.name.endsWith(".mp4") }?.forEach { f ->
            val code = f.name.removeSuffix(".mp4")
            if (code !in known) store.add(ReelItem(code, "", "", "", 0L, "", "", "", ""))
            val thumb = store.thumbFile(code)
            if (withThumbs && !thumb.exists()) try {
                val mmr = MediaMetadataRetriever()
                try {
                    mmr.setDataSource(f.absolutePath)
                    mmr.getFrameAtTime(0)?.let { b -> thumb.outputStream().use { b.compress(Bitmap.CompressFormat.JPEG, 80, it) } }
                } finally { mmr.release() }
            } catch (e: Exception) { Diag.log("thumb $code fail: ${e.message}") }
        }
    }

    /**
     * Counts the offline reels of each followed creator into "dl" → "creator_counts" (id → count),
     * which the Downloads tab shows on the ⭐ Creators choice. Once a day unless force.
     */
    suspend fun indexFollowerVideos(ctx: Context, force: Boolean) = withContext(Dispatchers.IO) {
        val sp = ctx.getSharedPreferences("dl", Context.MODE_PRIVATE)
        if (!force && System.currentTimeMillis() - sp.getLong("creator_counts_at", 0) < 86_400_000L) return@withContext
        val byUser = ReelCache(ctx).load().groupingBy { it.uid }.eachCount()
        val o = JSONObject()
        for (cr in Creators.list(ctx)) o.put(cr.id, byUser[cr.id] ?: 0)
        sp.edit().putString("creator_counts", o.toString()).putLong("creator_counts_at", System.currentTimeMillis()).apply()
    }

    /** "Auto-delete watched reels": removes watched, non-favourite reels; returns how many. */
    fun autoDeleteOld(ctx: Context): Int {
        val n = ReelCache(ctx).deleteWatched()
        if (n > 0) Diag.log("auto-delete: $n")
        return n
    }
}
