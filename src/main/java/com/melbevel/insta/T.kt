package com.melbevel.insta

import android.content.Context
import org.json.JSONObject

/**
 * Runtime string translation from bundled maps (assets/i18n).
 * UI strings are authored in Hinglish (the no-translation baseline). When a
 * language other than Hinglish/English is active, t() swaps in the
 * translation keyed by the English string.
 */
object T {

    data class L(val code: String, val name: String, val native: String)

    val langs = listOf(
        L("hi", "Hinglish", "Hinglish"),
        L("en", "English", "English"),
        L("hd", "Hindi", "हिन्दी"),
        L("bho", "Bhojpuri", "भोजपुरी"),
        L("bn", "Bengali", "বাংলা"),
        L("mr", "Marathi", "मराठी"),
        L("te", "Telugu", "తెలుగు"),
        L("ta", "Tamil", "தமிழ்"),
        L("gu", "Gujarati", "ગુજરાતી"),
        L("kn", "Kannada", "ಕನ್ನಡ"),
        L("ml", "Malayalam", "മലയാളം"),
        L("pa", "Punjabi", "ਪੰਜਾਬੀ"),
        L("ur", "Urdu", "اردو"),
        L("es", "Spanish", "Español"),
        L("pt", "Portuguese", "Português"),
        L("id", "Indonesian", "Bahasa Indonesia"),
        L("ar", "Arabic", "العربية"),
        L("ru", "Russian", "Русский"),
        L("fr", "French", "Français"),
        L("tr", "Turkish", "Türkçe"),
    )

    /**
     * Empty until load() runs; t() returns the Hinglish text while empty.
     */
    var code = ""
    // built-in languages use the authored text as-is (no map needed)
    private var map = mapOf<String, String>()
    fun load(c: Context) {
        val want = Prefs.lang(c)
        // Reloading is skipped when the stored language has not changed.
        if (want == code) return
        code = want
        // Cleared first so a failed asset load leaves an empty map, and t() then falls back to the
        // English text.
        map = emptyMap()
        // Hinglish and English need no asset; t() returns the authored strings directly.
        if (want == "hi" || want == "en") return
        try {
            val s = c.assets.open("i18n/$want.json").bufferedReader().use { it.readText() }
            val o = JSONObject(s)
            map = o.keys().asSequence().associateWith { o.optString(it) }
        } catch (e: Exception) { Diag.log("lang load fail $want: ${e.message}") }
    }

    val en get() = code == "en"

    /**
     * An unknown stored code shows as "Hinglish".
     */
    fun name(c: Context): String = langs.find { it.code == Prefs.lang(c) }?.native ?: "Hinglish"

    /** Exact-keyed lookup with number templating: "Following (846)" hits the
     *  "Following (#)" key. Unknown strings stay as the source text. */
    fun t(hi: String, eng: String): String {
        if (code == "hi" || code.isEmpty()) return hi
        if (code == "en") return eng
        map[eng]?.let { return it }
        // "Following (846)" gives nums ["846"] and looks up "Following (#)"; each "#" in the
        // template is filled with the next number in order.
        if (num.containsMatchIn(eng)) {
            val nums = num.findAll(eng).map { it.value }.toList()
            val tpl = map[num.replace(eng, "#")]
            // Extra "#" markers beyond the numbers found become empty strings.
            if (tpl != null) { var i = 0; return Regex("#").replace(tpl) { nums.getOrElse(i++) { "" } } }
        }
        return eng
    }
    private val num = Regex("\\d+")
}
