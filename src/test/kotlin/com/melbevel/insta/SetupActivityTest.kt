/*
 * Tests SetupActivity's first-run and edit wizards by setting its public fields (state,
 * selectedLangs) and pressing nextButton, then checking the step list, the current step, and the
 * preferences saved at the end. The step list is country, state, lang, cat on first run and lang,
 * cat in edit mode. Choreographer frames are paused before each test so the wizard's endless
 * animation cannot keep the looper busy.
 */
package com.melbevel.insta

import android.content.Intent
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
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SetupActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    /**
     * A getter, so it reads the current test's application's settings preferences.
     */
    private val settings get() = ctx.getSharedPreferences("settings", 0)

    // The wizard's bubble background animates for as long as it is shown; frames come only when
    // the test clock moves.
    @Before
    fun holdFrames() = ShadowChoreographer.setPaused(true)

    @Test
    fun firstRunRefusesNextWithOneLanguageAndSavesTheFourPrefsAtTheEnd() {
        val act = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        assertEquals(listOf("country", "state", "lang", "cat"), act.getSteps())
        assertEquals("IN", act.country)
        act.nextButton.performClick()
        assertEquals("state", act.getSteps()[act.stepIndex])
        assertFalse("no state picked yet", act.nextButton.isEnabled)
        act.state = "Bihar"; act.updateButtons()
        act.nextButton.performClick()
        assertEquals("lang", act.getSteps()[act.stepIndex])
        // The fields are changed directly, so updateButtons is called after each change to refresh
        // the Next button before it is pressed.
        act.selectedLangs.clear(); act.selectedLangs.add("hi"); act.updateButtons()
        act.nextButton.performClick()
        // With one language selected, Next leaves the wizard on the lang step; a second language
        // lets it move on.
        assertEquals("one language is not enough", "lang", act.getSteps()[act.stepIndex])
        act.selectedLangs.add("bho"); act.updateButtons()
        act.nextButton.performClick()
        assertEquals("cat", act.getSteps()[act.stepIndex])
        act.nextButton.performClick()

        assertEquals("IN", settings.getString("g_country", ""))
        assertEquals("Bihar", settings.getString("g_state", ""))
        // The languages are saved comma-joined in the order they were added: hi then bho gives
        // "hi,bho".
        assertEquals("hi,bho", settings.getString("r_langs", ""))
        // Categories are never picked in this test, yet at least three must be saved.
        assertTrue(settings.getString("r_cats", "")!!.split(",").size >= 3)
        assertTrue(settings.getBoolean("guest_done", false))
        assertEquals("online", ctx.getSharedPreferences("player", 0).getString("tab_mode", ""))
        val main = shadowOf(act).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(1, main.getIntExtra("tab", 0))
    }

    private fun tap(act: SetupActivity, label: String) {
        fun find(v: android.view.View): android.view.View? {
            // endsWith lets a label such as "· Tamil" match a row whose text has something before
            // it.
            if (v is android.widget.TextView && v.text.endsWith(label)) return v
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        val root = act.window.decorView
        // The window is measured and laid out 6000 px tall before the search, so rows far down the
        // list are laid out too.
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(6000, android.view.View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 6000)
        var v = find(root)!!
        // Climbs to the nearest clickable ancestor; the cast fails if the window root is reached
        // without one.
        while (!v.isClickable) v = v.parent as android.view.View
        v.performClick()
    }

    @Test
    fun picksStayWhenTheUserGoesBackAStep() {
        val act = Robolectric.buildActivity(SetupActivity::class.java).setup().get()
        act.state = "Andhra Pradesh"
        // Jumping straight to step 2 (lang) with the state already set preselects te, hi and en.
        act.showStep(2, true)
        assertEquals(setOf("te", "hi", "en"), act.selectedLangs)
        tap(act, "English"); tap(act, "· Tamil")
        act.nextButton.performClick()
        tap(act, "Dance")
        val cats = act.selectedCats.toSet()
        assertTrue("dance" in cats)
        act.onBackPressedDispatcher.onBackPressed()
        assertEquals("lang", act.getSteps()[act.stepIndex])
        // Tapping English removed en and tapping Tamil added ta, giving te, hi, ta; going Back
        // keeps these picks, and Next again keeps the categories chosen before.
        assertEquals(setOf("te", "hi", "ta"), act.selectedLangs)
        act.nextButton.performClick()
        assertEquals(cats, act.selectedCats)
    }

    @Test
    fun editModeHasOnlyItsTwoSteps() {
        val act = Robolectric.buildActivity(SetupActivity::class.java,
            Intent(ctx, SetupActivity::class.java).putExtra("mode", "edit")).setup().get()
        assertEquals(listOf("lang", "cat"), act.getSteps())
        // The step counter counts only edit mode's two steps, so the first reads "1/2".
        assertEquals("1/2", act.stepText.text.toString())
    }
}
