package com.melbevel.insta

/**
 * Passes the stored file for this code, along with the code itself, to AudioX.
 */
suspend fun saveAudioItem(view: ReelPlayerView, item: Item): Boolean = AudioX.save(view.act, view.store.file(item.code), item.code)
