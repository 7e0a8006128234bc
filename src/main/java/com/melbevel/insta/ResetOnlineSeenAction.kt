package com.melbevel.insta

/** Clears the stored online-seen state and confirms with a toast. */
internal class ResetOnlineSeenAction(private val tab: SettingsTab) : () -> Unit {
    /**
     * Takes no arguments, so it can be handed over as a plain action.
     */
    override fun invoke() {
        OnlineSeen.clear(tab.act)
        tab.toast(T.t("Reset ho gaya", "Reset done"))
    }
}
