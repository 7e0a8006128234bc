/*
 * Removes watched non-favorite reels, toasts how many went, then refreshes the storage figures.
 */
package com.melbevel.insta

internal class RemoveWatchedAction(private val tab: SettingsTab) : () -> Unit {
    override fun invoke() {
        val n = Store(tab.act).removeWatched()
        tab.toast("$n " + T.t("reels delete hui", "reels deleted"))
        tab.refreshStorage()
    }
}
