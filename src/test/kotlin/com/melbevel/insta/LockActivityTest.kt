/*
 * Drives LockActivity in its unlock, verify and set modes by clicking the on-screen views whose
 * text matches each digit. It then checks the activity result, LockState.unlocked and the "pin"
 * value in the "settings" preferences. PinManager keeps its failed attempts and lockout time in
 * fields that outlive a test, so reset() clears them along with the unlocked flag before each
 * test.
 */
package com.melbevel.insta

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.LockState
import app.core.PinManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.MessageDigest
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private val settings get() = ctx.getSharedPreferences("settings", 0)

    @Before
    fun reset() {
        LockState.unlocked = false
        PinManager.failedAttempts = 0
        PinManager.lockedUntil = 0L
    }

    private fun open(mode: String): LockActivity =
        Robolectric.buildActivity(LockActivity::class.java, Intent(ctx, LockActivity::class.java).putExtra("mode", mode)).setup().get()

    /**
     * Searches depth first for the first TextView whose text equals label; it returns null when
     * none matches, which makes type fail at its !!.
     */
    private fun key(v: View, label: String): View? = when {
        v is TextView && v.text.toString() == label -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { key(v.getChildAt(it), label) }
        else -> null
    }

    private fun type(act: LockActivity, pin: String) {
        pin.forEach { key(act.window.decorView, it.toString())!!.performClick() }
        // Advances the main looper by 200 ms, so work posted after the last digit runs before the
        // assertions read isFinishing, entered or the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun unlockWithTheRightPinReturnsOkAndAWrongOneCounts() {
        PinManager.savePin(ctx, "2580")
        val wrong = open("unlock")
        // A wrong four-digit PIN adds one failed attempt, leaves the activity open and empties
        // entered for a new try.
        type(wrong, "1111")
        assertEquals(1, PinManager.failedAttempts)
        assertFalse(wrong.isFinishing)
        assertEquals("", wrong.entered)

        // On a new activity the right PIN finishes with RESULT_OK, sets LockState.unlocked and
        // resets the failed count to 0.
        val act = open("unlock")
        type(act, "2580")
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        assertTrue(LockState.unlocked)
        assertEquals(0, PinManager.failedAttempts)
    }

    @Test
    fun anOldUnsaltedPinIsStoredAgainSalted() {
        // An unprefixed value: the SHA-256 of a fixed prefix joined to 4321, written as 64
        // lowercase hex digits.
        val old = MessageDigest.getInstance("SHA-256").digest("8x:4321".toByteArray()).joinToString("") { "%02x".format(it) }
        settings.edit().putString("pin", old).commit()
        val act = open("verify")
        type(act, "4321")
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        // After a successful verify the stored value must equal hashPin with the app's salt, so
        // the unsalted hash gets replaced.
        assertEquals(PinManager.hashPin("4321", PinManager.getSalt(ctx)), settings.getString("pin", ""))
    }

    @Test
    fun setAsksTwiceAndStoresTheSaltedHash() {
        val act = open("set")
        // The first entry is only kept in firstPin; the activity stays open until the same PIN is
        // typed a second time.
        type(act, "1357")
        assertEquals("1357", act.firstPin)
        assertFalse(act.isFinishing)
        type(act, "1357")
        assertTrue(act.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(act).resultCode)
        val stored = settings.getString("pin", "")!!
        // The whole stored string equals hashPin's result, so hashPin's output itself carries the
        // p2: prefix.
        assertTrue(stored.startsWith("p2:"))
        assertEquals(PinManager.hashPin("1357", PinManager.getSalt(ctx)), stored)
    }
}
