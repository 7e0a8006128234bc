package app.core

import android.content.Context
import com.melbevel.insta.Pal

/** One entry of the theme picker, read from a Pal palette. */
class ThemeOption(th: Pal.Th) {
    @JvmField val id: String = th.key
    @JvmField val value: String = th.key
    @JvmField val label: String = th.name
    @JvmField val background: Int = th.bg
    @JvmField val textColor: Int = th.text
    @JvmField val gradient: IntArray = th.g
    @JvmField val accent: Int = th.g[1]
}

/** Current colours of the chosen theme; the palettes themselves live in [Pal]. */
object Theme {
    @JvmField val themes: List<ThemeOption> = Pal.themes.map { ThemeOption(it) }
    // Fixed accent for views drawn over video, whatever the chosen theme.
    @JvmField val ACCENT: Int = Pal.themes[0].g[1]

    @JvmField var selectedTheme: ThemeOption = themes[0]
    @JvmField var background: Int = Pal.bg
    @JvmField var surface: Int = Pal.surface
    @JvmField var avatarBackground: Int = Pal.card
    @JvmField var textPrimary: Int = Pal.text
    @JvmField var textSecondary: Int = Pal.sub
    @JvmField var muted: Int = Pal.sub
    @JvmField var iconTint: Int = Pal.text
    @JvmField var divider: Int = Pal.border
    @JvmField var line: Int = Pal.border
    @JvmField var accent: Int = Pal.accent
    @JvmField var isLight: Boolean = Pal.light

    /** Loads the saved theme through [Pal.load] and takes over its colours. */
    @JvmStatic fun load(c: Context) {
        Pal.load(c)
        selectedTheme = themes[Pal.themes.indexOf(Pal.current)]
        background = Pal.bg; surface = Pal.surface; avatarBackground = Pal.card
        textPrimary = Pal.text; textSecondary = Pal.sub; muted = Pal.sub; iconTint = Pal.text
        divider = Pal.border; line = Pal.border; accent = Pal.accent; isLight = Pal.light
    }

    @JvmStatic fun apply(c: Context) = load(c)
}
