package com.melbevel.insta

import android.content.Context
import android.content.SharedPreferences

/**
 * Online-tabs ke liye DEDICATED "visited unique posts" store.
 *
 * Online tabs apna shortcode-set + per-source cursor khud rakhte hain.
 * Jo shortcode (ya pk) ek baar add ho gaya, wo has() me mil jaata hai.
 *
 * Capped (MAX codes) taaki prefs lambe na ho. Paging-cursors bhi yahin.
 */
object OnlineSeen {
    /**
     * MAX caps the shortcode and pk entries together, since both go into the same set. The oldest
     * entries are evicted first.
     */
    private const val MAX = 5000
    private const val PK_MAX = 30
    private var codes: LinkedHashSet<String>? = null
    private var pks: ArrayDeque<String>? = null

    private fun prefs(c: Context): SharedPreferences = c.getSharedPreferences("player", Context.MODE_PRIVATE)

    @Synchronized
    private fun load(c: Context): LinkedHashSet<String> {
        // Prefs are read only once per process. After that, this in-memory set is the source of
        // truth, and every add() writes it back in full.
        codes?.let { return it }
        val s = LinkedHashSet<String>()
        // An empty or missing pref splits to [""], and the isNotEmpty filter turns that into an
        // empty set.
        prefs(c).getString("seen_online", "")!!.split(",").forEach { if (it.isNotEmpty()) s.add(it) }
        codes = s
        pks = ArrayDeque(
            prefs(c).getString("seen_pks", "")!!.split(",").filter { it.isNotEmpty() }
        )
        return s
    }

    @Synchronized
    fun has(c: Context, code: String, pk: String = ""): Boolean {
        val s = load(c)
        return s.contains(code) || (pk.isNotEmpty() && s.contains(pk))
    }

    @Synchronized
    fun add(c: Context, code: String, pk: String = "") {
        val s = load(c)
        // Remove-then-add moves an already-seen code to the end of the insertion order. Eviction
        // then drops whatever has gone unseen the longest.
        s.remove(code); s.add(code)
        if (pk.isNotEmpty()) { s.remove(pk); s.add(pk) }
        // The iterator's first element is the oldest insertion. When adding pushes the set to 5001
        // entries, exactly one head entry is removed.
        while (s.size > MAX) s.iterator().let { it.next(); it.remove() }
        // Recent profile-pk rolling list
        val p = pks!!
        if (pk.isNotEmpty()) {
            p.remove(pk); p.addLast(pk)
            while (p.size > PK_MAX) p.removeFirst()
        }
        prefs(c).edit()
            .putString("seen_online", s.joinToString(","))
            .putString("seen_pks", p.joinToString(","))
            .apply()
    }

    @Synchronized
    fun recentPks(c: Context): List<String> { load(c); return pks!!.toList() }

    @Synchronized
    fun count(c: Context): Int = load(c).size

    @Synchronized
    fun clear(c: Context) {
        codes = LinkedHashSet()
        pks = ArrayDeque()
        prefs(c).edit().remove("seen_online").remove("seen_pks").apply()
    }

    // ---- Online paging cursors (per source) ----
    fun cursor(c: Context, source: String): String? =
        prefs(c).getString("ocur_$source", null)?.takeIf { it.isNotEmpty() }

    fun setCursor(c: Context, source: String, cur: String?) {
        // A null cursor is stored as "", and cursor() maps "" back to null.
        prefs(c).edit().putString("ocur_$source", cur ?: "").apply()
    }
}
