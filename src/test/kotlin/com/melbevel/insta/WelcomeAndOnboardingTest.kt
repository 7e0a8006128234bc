/*
 * Robolectric tests press the buttons of the welcome and onboarding screens, then check which
 * activity is started next and what was stored in the preferences.
 */
package com.melbevel.insta

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeAndOnboardingTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * Walks the view tree depth first and returns the first TextView whose text equals the label
     * exactly, or null; the !! at each caller makes a missing label fail the test.
     */
    private fun find(v: View, text: String): View? = when {
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun welcomeLogInOpensLogin() {
        val act = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        find(act.window.decorView, "Log in with Instagram")!!.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // Pressing log in must also have stored onboarded as true in the "settings" preferences.
        assertTrue(ctx.getSharedPreferences("settings", 0).getBoolean("onboarded", false))
    }

    @Test
    fun theLastSlideLeadsToLoginOrOnlyClosesWhenShownAgain() {
        val act = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        assertEquals("Next", act.button.text.toString())
        // Two clicks move from slide 0 to slide 2, the last one, where the button label changes.
        act.button.performClick(); act.button.performClick()
        assertEquals(2, act.pager.currentItem)
        assertEquals("Log in with Instagram", act.button.text.toString())
        act.button.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)

        // With the extra "again" set to true, the last slide's button only finishes the screen and
        // starts nothing.
        val again = Robolectric.buildActivity(OnboardingActivity::class.java,
            Intent(ctx, OnboardingActivity::class.java).putExtra("again", true)).setup().get()
        again.pager.currentItem = 2
        again.button.performClick()
        assertTrue(again.isFinishing)
        assertEquals(null, shadowOf(again).nextStartedActivity)
    }
}
