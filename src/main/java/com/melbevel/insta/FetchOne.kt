/*
 * Downloads a single reel off the main thread and reports whether it succeeded.
 */
package com.melbevel.insta

import app.core.ReelItem
import app.core.ReelPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchOne(view: ReelPlayerView, item: ReelItem, fav: Boolean): Boolean = try {
    withContext(Dispatchers.IO) { Fetch.reel(view.act, Store(view.act), Reel(item.code, item.user, item.caption, item.url, item.likes, item.thumb, item.avatar, item.pk, item.uid)) }
    // The favorite flag is set only after the fetch returns normally. An exception in either step
    // is logged and the function returns false.
    if (fav) view.store.setFavorite(item.code, true); true
} catch (e: Exception) { Diag.log("single dl fail: ${e.message}"); false }
