/*
 * Checks Localizer against the lang value in the settings prefs. A known code loads its language
 * file, translate returns that language's text, and an unknown code logs "lang load fail" and
 * falls back to English. Log lines are read while holding the Logger.instance lock.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalizerTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * commit() writes synchronously, so the loadLanguage call that follows reads the new code.
     */
    private fun choose(code: String) =
        ctx.getSharedPreferences("settings", 0).edit().putString("lang", code).commit()

    private fun failures() = synchronized(Logger.instance) { Logger.lines.filter { it.contains("lang load fail") } }

    @Test
    fun languageFileLoadsAndMissingOneIsLogged() {
        choose("hi")
        Localizer.loadLanguage(ctx)
        // With hi chosen, translate returns its first argument.
        assertEquals("Haan", Localizer.translate("Haan", "Yes"))

        choose("bn")
        Localizer.loadLanguage(ctx)
        // No failure line names bn, so the bn file was found and read.
        assertTrue("i18n/bn.json is read", failures().none { it.contains(" bn:") })
        assertEquals("হ্যাঁ", Localizer.translate("Haan", "Yes"))
        // A text with numbers finds its # template, the numbers go back in order.
        assertEquals("3 দিনের বেশি পুরোনো দেখা রিল (12)", Localizer.translate("", "Watched reels older than 3 days (12)"))
        assertEquals("বাংলা", Localizer.getLanguageName(ctx))

        choose("xx")
        Localizer.loadLanguage(ctx)
        // For xx a failure is logged, and translate below returns its second, English argument.
        assertFalse(failures().none { it.contains("lang load fail xx") })
        assertEquals("English", Localizer.getLanguageName(ctx))
        assertEquals("Saved 3 of 12", Localizer.translate("3 / 12 save", "Saved 3 of 12"))
    }
}
