package com.melbevel.insta

/**
 * The favourite is set only after the download succeeds; failures are logged and return false.
 */
suspend fun fetchOne(view: ReelPlayerView, item: Item, fav: Boolean): Boolean = try {
    Fetch.reel(view.act, view.store, item.toReel()); if (fav) view.store.setFav(item.code, true); true
} catch (e: Exception) { Diag.log("single dl fail: ${e.message}"); false }
