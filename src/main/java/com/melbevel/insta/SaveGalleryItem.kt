package com.melbevel.insta

/**
 * Passes the stored file for this code, along with the code itself, to Gallery.
 */
suspend fun saveGalleryItem(view: ReelPlayerView, item: Item): Boolean = Gallery.save(view.act, view.store.file(item.code), item.code)
