package com.melbevel.insta

import android.content.Context

import java.security.MessageDigest

// Optional PIN gate. Only a SHA-256 digest of the PIN, salted with a fixed
// tag, is stored in prefs.
object Lock {
    /**
     * Not persisted, so each new process starts locked.
     */
    var unlocked = false // session flag

    fun enabled(c: Context): Boolean = Prefs.s(c, "pin", "").isNotEmpty()

    fun hash(pin: String): String {
        val d = MessageDigest.getInstance("SHA-256").digest("8x:$pin".toByteArray())
        return d.joinToString("") { "%02x".format(it) }
    }

    /**
     * With no PIN set, a hex digest never equals the empty string, so this returns false.
     */
    fun ok(c: Context, pin: String): Boolean = hash(pin) == Prefs.s(c, "pin", "")

    fun set(c: Context, pin: String?) {
        // Null clears the PIN and disables the lock; an empty PIN still enables it.
        Prefs.setS(c, "pin", if (pin == null) "" else hash(pin))
    }
}
