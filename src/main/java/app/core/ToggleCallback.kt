package app.core

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import core.Scheduler

/**
 * What a settings switch does after its state is stored, by kind: 0 Gallery copies (asks for
 * storage access below Android 10), 1 auto-refill and 2 night download (re-plan the scheduled
 * work), 3 background audio (asks for the notification its player shows), 6 the app lock (on: set
 * a PIN; off: verify the PIN, then clear it; the privacy page is rebuilt afterwards).
 */
class ToggleCallback(private val view: SettingsView, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        val act = view.activity
        when (kind) {
            0 -> if (on && Build.VERSION.SDK_INT < 29 && act.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                act.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 9)
            1, 2 -> Scheduler.schedule(act, true)
            3 -> if (on && Build.VERSION.SDK_INT >= 33 && act.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                act.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
            else -> if (on) {
                act.openLock("set") { ok ->
                    if (!ok) Toast.makeText(act, Localizer.translate("PIN set nahi hua", "PIN not set"), Toast.LENGTH_SHORT).show()
                    view.openPage("privacy")
                }
            } else {
                act.openLock("verify") { ok ->
                    if (ok) {
                        PinManager.set(act, null)
                        Toast.makeText(act, Localizer.translate("App lock band", "App lock off"), Toast.LENGTH_SHORT).show()
                    }
                    view.openPage("privacy")
                }
            }
        }
    }
}
