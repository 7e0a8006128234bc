package com.melbevel.insta

import android.content.Context
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

/**
 * Offline reel store: files <code>.mp4 (+ .jpg thumb) in a per-user folder of app storage,
 * indexed by index.json.
 */
class Store(ctx: Context) {
    /**
     * Falls back to internal storage when external storage is unavailable. The folder is per user
     * id, so each login sees only its own reels; without a login it is the guest folder.
     */
    val dir: File = File(ctx.getExternalFilesDir(null) ?: ctx.filesDir, "reels/${Session.uid(ctx).ifEmpty { "guest" }}").apply { mkdirs() }
    private val idx = File(dir, "index.json")

    fun file(code: String) = File(dir, "$code.mp4")
    fun thumbFile(code: String) = File(dir, "$code.jpg")

    /** Indexed reels whose video file still exists; empty when the index is missing or unreadable. */
    @Synchronized
    fun all(): MutableList<Item> {
        if (!idx.exists()) return mutableListOf()
        return try {
            // Entries whose .mp4 is gone are dropped here, so the next write removes them from the
            // index too.
            val a = JSONArray(idx.readText())
            (0 until a.length()).map { a.getJSONObject(it).let { o ->
                Item(o.getString("code"), o.optString("user"), o.optString("caption"), o.optLong("likes"),
                    o.optBoolean("fav"), "", "", o.optString("avatar"), o.optBoolean("watched"), o.optLong("added"),
                    o.optString("uid"), o.optString("folder"), o.optBoolean("hidden"), o.optLong("seen"))
            } }.filter { file(it.code).exists() }.toMutableList()
        } catch (e: Exception) { mutableListOf() }
    }

    @Synchronized
    private fun write(list: List<Item>) {
        val a = JSONArray()
        for (it in list) a.put(JSONObject()
            .put("code", it.code)
            .put("user", it.user)
            .put("caption", it.caption)
            .put("likes", it.likes)
            .put("fav", it.fav)
            .put("avatar", it.avatar)
            .put("watched", it.watched)
            .put("added", it.added)
            .put("uid", it.userId)
            .put("folder", it.folder)
            .put("hidden", it.hidden)
            .put("seen", it.seenAt))
        // write to a temp file first, then swap it in
        val tmp = File(dir, "index.tmp"); tmp.writeText(a.toString()); tmp.renameTo(idx)
    }

    @Synchronized
    fun has(code: String) = file(code).exists()

    @Synchronized
    fun add(i: Item) {
        val list = all(); list.removeAll { it.code == i.code }
        // Clears url and stamps added with the current time, even when it replaces an existing
        // entry.
        list.add(i.copy(url = "", added = System.currentTimeMillis()))
        write(list)
    }

    @Synchronized
    fun setFav(code: String, fav: Boolean) { val l = all(); l.find { it.code == code }?.fav = fav; write(l) }

    @Synchronized
    fun markWatched(code: String) {
        val l = all(); val item = l.find { it.code == code } ?: return
        item.watched = true; item.seenAt = System.currentTimeMillis(); write(l)
    }

    @Synchronized
    fun setFolder(code: String, f: String) { val l = all(); l.find { it.code == code }?.folder = f; write(l) }

    @Synchronized
    fun setHidden(code: String, h: Boolean) { val l = all(); l.find { it.code == code }?.hidden = h; write(l) }
    fun visible() = all().filter { !it.hidden }.toMutableList()
    fun folders(): List<String> = all().map { it.folder }.filter { it.isNotEmpty() }.distinct().sorted()

    /** Per-reel flags (fav, folder, hidden, watched) as JSON. */
    fun flagsJson(): JSONArray {
        val a = JSONArray()
        for (it in all()) a.put(JSONObject().put("code", it.code).put("fav", it.fav)
            .put("folder", it.folder).put("hidden", it.hidden).put("watched", it.watched))
        return a
    }

    /** Applies flags in the flagsJson() format to the stored reels; returns how many matched. */
    @Synchronized
    fun applyFlags(a: JSONArray): Int {
        val l = all()
        val byCode = l.associateBy { it.code }
        var n = 0
        for (i in 0 until a.length()) {
            val o = a.getJSONObject(i)
            // Codes not in the store are skipped. Missing keys become false or empty and overwrite
            // the current flags.
            byCode[o.optString("code")]?.apply {
                fav = o.optBoolean("fav"); folder = o.optString("folder")
                // seenAt is left as it is, so an entry marked watched here may keep seenAt 0.
                hidden = o.optBoolean("hidden"); watched = o.optBoolean("watched"); n++
            }
        }
        // The index is rewritten even when nothing matched.
        write(l); return n
    }

    @Synchronized
    fun remove(code: String) { file(code).delete(); thumbFile(code).delete(); write(all().filter { it.code != code }) }

    /** Delete all watched reels except favorites; returns how many were removed. */
    @Synchronized
    fun removeWatched(): Int {
        val all = all()
        val gone = all.filter { it.watched && !it.fav }
        gone.forEach { file(it.code).delete(); thumbFile(it.code).delete() }
        // Uses the same predicate as gone, so the index and the deleted files stay in step.
        write(all.filter { !(it.watched && !it.fav) })
        return gone.size
    }

    /** Delete watched (seen) non-favorite reels older than `days`. days=0 → ALL seen.
     *  Returns how many were removed. */
    @Synchronized
    fun removeWatchedOlder(days: Int): Int {
        // The Long literal keeps the product from overflowing Int. For example, days=7 gives now
        // minus 604,800,000 ms.
        val cutoff = System.currentTimeMillis() - days * 86_400_000L
        val all = all()
        // An entry with seenAt 0 is older than any cutoff, so it counts as old.
        val doomed = all.filter { it.watched && !it.fav && (days == 0 || it.seenAt < cutoff) }
        doomed.forEach { file(it.code).delete(); thumbFile(it.code).delete() }
        val codes = doomed.map { it.code }.toHashSet()
        write(all.filter { it.code !in codes })
        return doomed.size
    }

    fun countWatchedOlder(days: Int): Int {
        val cutoff = System.currentTimeMillis() - days * 86_400_000L
        return all().count { it.watched && !it.fav && (days == 0 || it.seenAt < cutoff) }
    }
    fun unwatched() = all().count { !it.watched && !it.hidden }

    @Synchronized
    fun clear() { dir.listFiles()?.forEach { it.delete() } }

    /**
     * Integer division truncates, so 1.9 MB of files reports 1.
     */
    fun sizeMb(): Long = (dir.listFiles()?.sumOf { it.length() } ?: 0L) / 1048576
    fun freeMb(): Long = dir.usableSpace / 1048576
}
