package com.melbevel.insta

import android.content.Context

/** Unwatched reels kam hon to agli batch chupke se download — bas flag on ho */
object AutoRefill {
    fun maybe(c: Context) {
        if (!Prefs.autoRefill(c)) return
        if (DlState.flow.value.running) return
        if (!Session.loggedIn(c)) return // login ho tabhi
        if (Prefs.wifiOnly(c) && !Net.wifi(c)) return
        if (!Net.online(c)) return
        val store = Store(c)
        // Fewer than 20 unwatched reels starts a batch of 50. All earlier checks come first.
        if (store.unwatched() >= 20) return
        DownloadService.start(c, "reels", 50)
    }
}
