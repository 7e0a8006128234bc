package app.core

import android.content.Context

/** What the logged-out feed must not offer again: reels already kept in the offline store. */
object AdsManager {
    /** True when the offline store holds a reel with this code (or, when given, this pk). */
    fun isKnownCode(c: Context, code: String, pk: String): Boolean =
        ReelCache(c).load().any { it.code == code || (pk.isNotEmpty() && it.pk == pk) }
}
