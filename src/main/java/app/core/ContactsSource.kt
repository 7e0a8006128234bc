package app.core

import android.content.Context
import com.melbevel.insta.Prefs
import java.util.Locale

/** The feed-setup choices of the setup wizard (languages, categories) and the short like-count text. */
object ContactsSource {
    @JvmStatic fun loadNames(c: Context): ArrayList<String> = ArrayList(Prefs.loadLanguages(c))

    @JvmStatic fun loadIds(c: Context): ArrayList<String> = ArrayList(Prefs.loadCategories(c))

    /** 950 → "950", 1234 → "1.2K", 2500000 → "2.5M". */
    @JvmStatic fun formatCount(n: Long): String = when {
        n >= 1_000_000 -> String.format(Locale.US, "%.1fM", n / 1_000_000.0)
        n >= 1_000 -> String.format(Locale.US, "%.1fK", n / 1_000.0)
        else -> n.toString()
    }
}
