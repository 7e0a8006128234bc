package com.melbevel.insta

import app.core.ReelItem
import app.core.ReelPlayerView

/**
 * The favourite is set only after the download succeeds; failures are logged and return false.
 */
suspend fun fetchOne(view: ReelPlayerView, item: ReelItem, fav: Boolean): Boolean = try {
    Fetch.toFile(item.url, view.store.videoFile(item.code)); view.store.add(item); if (fav) view.store.setFavorite(item.code, true); true
} catch (e: Exception) { Diag.log("single dl fail: ${e.message}"); false }
