/*
 * Records download runs as a JSON array in the "dl" shared preferences, keeps only the newest 60,
 * and reads them back newest first. label turns a stored source key into display text, resolving
 * user: keys through the saved creators.
 */
package com.melbevel.insta

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

// Bulk download history — last runs ka record (dikhayega kab kaun source se kitne item).
object DlHistory {
    data class H(val time: Long, val source: String, val done: Int, val mb: Double)

    private fun p(c: Context) = c.getSharedPreferences("dl", Context.MODE_PRIVATE)

    fun add(c: Context, source: String, done: Int, bytes: Long) {
        /**
         * Runs that finished no items are not recorded.
         */
        if (done <= 0) return
        val a = try { JSONArray(p(c).getString("history", "[]")) } catch (e: Exception) { JSONArray() }
        /**
         * Stores size in mebibytes, so 5,242,880 bytes is saved as 5.0.
         */
        a.put(JSONObject().put("t", System.currentTimeMillis()).put("s", source).put("n", done).put("mb", bytes / 1_048_576.0))
        /**
         * Copies only the last 60 entries; with 61, indices 1 to 60 survive and the oldest is
         * dropped.
         */
        val b = JSONArray(); for (i in maxOf(a.length() - 60, 0) until a.length()) b.put(a.get(i))
        p(c).edit().putString("history", b.toString()).apply()
    }

    fun list(c: Context): List<H> {
        return try {
            val a = JSONArray(p(c).getString("history", "[]"))
            (0 until a.length()).map { val o = a.getJSONObject(it)
                // Reversed so the newest run comes first.
                H(o.optLong("t"), o.optString("s"), o.optInt("n"), o.optDouble("mb")) }.reversed()
        } catch (e: Exception) { emptyList() }
    }

    fun clear(c: Context) = p(c).edit().remove("history").apply()

    fun label(c: Context, s: String): String = when {
        s == "reels" -> "Reels"
        s == "explore" -> "Explore"
        s == "saved" -> "Saved"
        s == "mine" -> T.t("Meri reels", "My reels")
        s == "creators" -> "⭐ " + T.t("Creators", "Creators")
        s.startsWith("tag:") -> "#" + s.substringAfter("tag:")
        s.startsWith("code:") -> T.t("Link se", "From link")
        s.startsWith("user:") -> { val id = s.substringAfter("user:")
            Creators.list(c).find { it.id == id }?.let { "@" + it.name } ?: T.t("Creator", "Creator") }
        else -> s
    }
}
