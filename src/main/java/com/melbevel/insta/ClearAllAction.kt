/*
 * Deletes every file in the user's reel folder, index included, then refreshes storage.
 */
package com.melbevel.insta

/** Wipes all downloaded reels. */
internal class ClearAllAction(private val tab: SettingsTab) : () -> Unit {
    override fun invoke() {
        Store(tab.act).clear()
        tab.toast(T.t("Sab delete ho gaya", "All deleted"))
        tab.refreshStorage()
    }
}
