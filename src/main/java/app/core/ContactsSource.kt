package app.core

import android.content.Context

/** The setup wizard's saved choices, stored comma-joined in the "settings" prefs. */
object ContactsSource {
    /** Content language codes in pick order ("r_langs"); empty when none were saved. */
    @JvmStatic
    fun savedLanguages(c: Context): ArrayList<String> = list(c, "r_langs")

    /** Interest ids in pick order ("r_cats"); empty when none were saved. */
    @JvmStatic
    fun savedCategories(c: Context): ArrayList<String> = list(c, "r_cats")

    private fun list(c: Context, key: String): ArrayList<String> =
        (c.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, "") ?: "")
            .split(",").map { it.trim() }.filterTo(ArrayList()) { it.isNotEmpty() }
}
