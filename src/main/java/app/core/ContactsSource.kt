package app.core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.melbevel.insta.WhatsNew

/** The smart-feed choices of the setup wizard ("r_langs", "r_cats") and the What's new sheet. */
object ContactsSource {
    @JvmStatic fun open(act: AppCompatActivity, force: Boolean) = WhatsNew.maybe(act, force)

    @JvmStatic fun savedLanguages(c: Context): List<String> = saved(c, "r_langs")

    @JvmStatic fun savedCategories(c: Context): List<String> = saved(c, "r_cats")

    private fun saved(c: Context, key: String): List<String> =
        (c.getSharedPreferences("settings", 0).getString(key, "") ?: "").split(",").filter { it.isNotEmpty() }
}
