package app.core

/** Result of a lock screen opened from Settings. Kind 8 (Change PIN): once the old PIN is verified, a new one is set. */
class MenuResultHandler(private val presenter: SettingsView, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        if (ok) ToggleCallback(presenter, 6).invoke(true)
    }
}
