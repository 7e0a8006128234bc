/*
 * Holds a fixed list of color themes and copies the chosen one into mutable fields that the rest
 * of the app reads as the current colors. Each Th turns its hex strings into ARGB ints once, when
 * it is built, and keeps three gradient stops in g. load looks up the theme key stored in Prefs,
 * falls back to the first theme, and overwrites every field. Until load runs, the fields hold the
 * first theme's values. red is the only color that no theme changes.
 */
package com.melbevel.insta

import android.content.Context
import android.graphics.Color

/**
 * Theming — gradients + saare built-in color palettes.
 *
 * Har theme apne khud ke bg/surface/card/text/sub/border + gradient teen
 * accents rakhta hai.
 */
object Pal {

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, so one bad literal
     * in themes fails the first time Pal is touched. Six-digit values such as "#0C0C0C" parse as
     * fully opaque.
     */
    class Th(
        val key: String,
        val name: String,
        bg: String,
        surface: String,
        card: String,
        text: String,
        sub: String,
        border: String,
        val light: Boolean,
        g1: String, g2: String, g3: String
    ) {
        val bg: Int = Color.parseColor(bg)
        val surface: Int = Color.parseColor(surface)
        val card: Int = Color.parseColor(card)
        val text: Int = Color.parseColor(text)
        val sub: Int = Color.parseColor(sub)
        val border: Int = Color.parseColor(border)
        /**
         * In load, g[0], g[1] and g[2] become accent2, accent and orange, in that order.
         */
        val g: IntArray = intArrayOf(Color.parseColor(g1), Color.parseColor(g2), Color.parseColor(g3))
    }

    // Fixed status color (theme ke saath nahi badalta)
    const val red: Int = 0xFFFF3040.toInt()

    /**
     * Order matters: index 0 is both the startup value and the fallback for an unknown key.
     * Because load takes the first match, a second theme with the same key could never be
     * selected.
     */
    val themes: List<Th> = listOf(
        // --- AMOLED / Dark ---
        Th("dark", "Insta Dark", "#0C0C0C", "#1A1A1C", "#232326", "#FFFFFF", "#A8A8A8", "#2E2E32", false, "#833AB4", "#E1306C", "#F77737"),
        Th("amoled", "AMOLED Black", "#000000", "#0E0E0E", "#161616", "#FFFFFF", "#9A9A9A", "#222222", false, "#833AB4", "#E1306C", "#F77737"),
        // --- Light ---
        Th("light", "Insta Light", "#FFFFFF", "#F3F3F5", "#ECECEF", "#111111", "#6B6B70", "#DBDBDB", true, "#833AB4", "#E1306C", "#F77737"),
        // --- Dark / Standard ---
        Th("midnight", "Midnight Blue", "#0B1020", "#151C33", "#1D2541", "#FFFFFF", "#9AA3BF", "#27304D", false, "#4F46E5", "#3B82F6", "#06B6D4"),
        Th("ocean", "Ocean Teal", "#03161D", "#0C252E", "#12303A", "#FFFFFF", "#8FB3BC", "#1A3B45", false, "#0EA5E9", "#14B8A6", "#2DD4BF"),
        Th("forest", "Forest Green", "#0A140E", "#132219", "#1A2C21", "#FFFFFF", "#93AD9C", "#22382A", false, "#15803D", "#22C55E", "#A3E635"),
        Th("sunset", "Sunset Orange", "#170D0A", "#261713", "#301D17", "#FFFFFF", "#BFA49A", "#3A251E", false, "#F43F5E", "#F97316", "#FACC15"),
        Th("neon", "Neon Purple", "#0B0014", "#170A26", "#200F33", "#FFFFFF", "#A99BC0", "#2C1A44", false, "#A855F7", "#EC4899", "#22D3EE"),
        Th("gold", "Royal Gold", "#0A0A0A", "#171511", "#201D16", "#FFFFFF", "#B3AA90", "#2E2A1F", false, "#B8860B", "#EAB308", "#FDE68A"),
        Th("coffee", "Coffee", "#14100C", "#211A14", "#2A221A", "#FFF5EA", "#B5A898", "#382D22", false, "#92400E", "#D97706", "#FBBF24"),
        // --- Light palettes ---
        Th("rose", "Rose Light", "#FFF6F8", "#FFE9EE", "#FFDDE5", "#2A0E16", "#8A5A66", "#F6CCD6", true, "#DB2777", "#F43F5E", "#FB923C"),
        Th("mint", "Mint Light", "#F2FBF6", "#E3F5EB", "#D4EEDF", "#0E2418", "#557566", "#C6E5D3", true, "#059669", "#10B981", "#84CC16"),
        Th("sky", "Sky Light", "#F4F8FF", "#E6EEFC", "#D9E4F8", "#0E1A2E", "#5A6B85", "#CBD8EE", true, "#2563EB", "#7C3AED", "#EC4899")
    )

    // current values
    var bg: Int = themes[0].bg
    var surface: Int = themes[0].surface
    var card: Int = themes[0].card
    var text: Int = themes[0].text
    var sub: Int = themes[0].sub
    var border: Int = themes[0].border
    var accent2: Int = themes[0].g[0]   // gradient purple
    var accent: Int = themes[0].g[1]    // gradient pink
    var orange: Int = themes[0].g[2]
    /**
     * This literal does not read themes[0], so it matches the startup theme only while that theme
     * is dark.
     */
    var light: Boolean = false

    /**
     * Keeps the whole Th so callers can reach key and name as well as the copied colors.
     */
    var current: Th = themes[0]

    /** Prefs se chuna hua theme lagu karo. */
    fun load(c: Context) {
        // A stored key that matches no entry, for example one that has since been removed, falls
        // back to themes[0]. A stored "sky" selects the last entry, so light becomes true.
        val th = themes.firstOrNull { it.key == Prefs.theme(c) } ?: themes[0]
        current = th
        // These are plain Int copies, so a value a caller has already read does not change when
        // load runs again.
        bg = th.bg; surface = th.surface; card = th.card; text = th.text; sub = th.sub; border = th.border
        light = th.light
        accent2 = th.g[0]; accent = th.g[1]; orange = th.g[2]
    }
}
