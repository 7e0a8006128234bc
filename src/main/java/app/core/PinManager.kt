package app.core

import android.content.Context
import java.security.MessageDigest
import java.security.SecureRandom

// Optional PIN gate. Only a salted SHA-256 digest of the PIN ("p2:" + hex) is stored in the
// "settings" prefs; the older unsalted digest of "8x:" + PIN is still accepted once and then
// stored again in the salted form (RunnableTask case 18). The salt lives in its own "lock"
// prefs, outside the backup, so a restore can never pair a PIN with another salt.
@OptIn(ExperimentalStdlibApi::class)
object PinManager {
    /** Wrong tries since the last correct PIN; from the fifth on, each one adds 30 s of lockout. */
    @JvmField var failedAttempts = 0

    /** Wall-clock millis until which no PIN is checked. */
    @JvmField var lockedUntil = 0L

    @JvmStatic
    fun enabled(c: Context): Boolean =
        (c.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("pin", "") ?: "").isNotEmpty()

    /** The per-install salt, made on first use. */
    @JvmStatic
    fun getSalt(c: Context): String {
        val p = c.getSharedPreferences("lock", Context.MODE_PRIVATE)
        p.getString("salt", null)?.let { return it }
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }.toHexString()
        p.edit().putString("salt", salt).commit()
        return salt
    }

    @JvmStatic
    fun hashPin(pin: String, salt: String): String =
        "p2:" + MessageDigest.getInstance("SHA-256").digest("$salt:$pin".toByteArray()).toHexString()

    @JvmStatic
    fun savePin(c: Context, pin: String) {
        c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("pin", hashPin(pin, getSalt(c))).apply()
    }

    @JvmStatic
    fun set(c: Context, pin: String?) {
        // Null clears the PIN and disables the lock; an empty PIN still enables it.
        if (pin == null) c.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("pin", "").apply()
        else savePin(c, pin)
    }
}
