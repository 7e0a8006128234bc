package com.melbevel.insta

/** Once confirmed, starts setting the app lock and refreshes the privacy screen afterwards. */
internal class AppLockSetCallback(private val tab: SettingsTab) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // On failure nothing happens, and the privacy screen is not refreshed.
        if (success) tab.act.lock("set", PrivacyRefreshCallback(tab))
    }
}
