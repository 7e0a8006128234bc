package com.melbevel.insta

/** Result of the PIN setup: warns when no PIN was set, then refreshes the privacy screen. */
internal class PinSetCallback(private val tab: SettingsTab) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (!success) {
            tab.toast(T.t("PIN set nahi hua", "PIN not set"))
        }
        // Refreshes even on failure, so the screen matches the stored PIN state.
        tab.showPrivacy()
    }
}
