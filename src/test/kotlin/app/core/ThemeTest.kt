/*
 * Checks that Theme.load reads the "theme" key from the "settings" preferences and exposes that
 * palette's exact colour values, which ViewFactory passes on to new views. It also checks that
 * Theme.apply with a key naming no palette falls back to the dark one.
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
class ThemeTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * commit writes synchronously, so each choice is in place before Theme is loaded or applied on
     * the following lines.
     */
    private fun choose(key: String) =
        ctx.getSharedPreferences("settings", 0).edit().putString("theme", key).commit()

    @Test
    fun loadTakesTheSavedPaletteAndFallsBackToTheFirst() {
        choose("light")
        Theme.load(ctx)
        assertTrue(Theme.isLight)
        assertEquals("light", Theme.selectedTheme.id)
        assertEquals(0xFFFFFFFF.toInt(), Theme.background)
        assertEquals(0xFF111111.toInt(), Theme.textPrimary)
        assertEquals(0xFFDBDBDB.toInt(), Theme.divider)
        val tile = ViewFactory.textView(ctx, "x", 14f, Theme.textSecondary, false)
        assertEquals(0xFF6B6B70.toInt(), tile.currentTextColor)

        // "gone" matches no palette id, so the assertions below expect the fallback: isLight
        // false, id "dark" and the dark background.
        choose("gone")
        Theme.apply(ctx)
        assertFalse(Theme.isLight)
        assertEquals("dark", Theme.selectedTheme.id)
        assertEquals(0xFF0C0C0C.toInt(), Theme.background)
    }
}
