/*
 * Hands the reel's stored video file and code to Gallery.save on the IO dispatcher and returns its
 * Boolean.
 */
package com.melbevel.insta

import app.core.ReelItem
import app.core.ReelPlayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveGalleryItem(view: ReelPlayerView, item: ReelItem): Boolean = withContext(Dispatchers.IO) { Gallery.save(view.act, view.store.videoFile(item.code), item.code) }
