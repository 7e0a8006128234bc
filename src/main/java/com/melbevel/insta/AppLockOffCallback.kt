package com.melbevel.insta

import app.core.PinManager

/** Turns the app lock off once verification succeeded, then refreshes the privacy screen. */
internal class AppLockOffCallback(private val tab: SettingsTab) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            // null turns the lock off, and only after verification succeeded.
            PinManager.set(tab.act, null)
            tab.toast(T.t("App lock band", "App lock off"))
        }
        // Runs whether or not verification succeeded.
        tab.showPrivacy()
    }
}
