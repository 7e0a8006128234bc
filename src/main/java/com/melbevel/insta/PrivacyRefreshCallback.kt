package com.melbevel.insta

/** Refreshes the privacy screen once the lock flow finishes, whatever its result. */
internal class PrivacyRefreshCallback(private val tab: SettingsTab) : (Boolean) -> Unit {
    /**
     * The result is ignored and the screen is redrawn in every case.
     */
    override fun invoke(success: Boolean) = tab.showPrivacy()
}
