/*
 * Keeps app settings as booleans and strings in a private "settings" SharedPreferences file.
 * Generic getters and setters take a key and default, and each named accessor wraps one key with
 * its default. Numeric settings are stored as strings and parsed on read. all and restore export
 * and reimport that same map for backup.
 */
package com.melbevel.insta

import android.content.Context
import org.json.JSONObject

object Prefs {
    private fun p(c: Context) = c.getSharedPreferences("settings", Context.MODE_PRIVATE)
    fun b(c: Context, k: String, def: Boolean) = p(c).getBoolean(k, def)
    fun setB(c: Context, k: String, v: Boolean) = p(c).edit().putBoolean(k, v).apply()
    fun s(c: Context, k: String, def: String) = p(c).getString(k, def) ?: def
    fun setS(c: Context, k: String, v: String) = p(c).edit().putString(k, v).apply()

    fun theme(c: Context) = s(c, "theme", "dark")
    fun lang(c: Context) = s(c, "lang", "hi")
    fun hd(c: Context) = s(c, "quality", "hd") == "hd"
    fun wifiOnly(c: Context) = b(c, "wifi_only", false)
    fun autoRefill(c: Context) = b(c, "auto_refill", false)
    fun autoDelete(c: Context) = b(c, "auto_delete", false)
    fun galleryAuto(c: Context) = b(c, "gallery_auto", false)
    fun autoScroll(c: Context) = b(c, "autoscroll", false)
    fun startMuted(c: Context) = b(c, "start_muted", false)

    fun onboarded(c: Context) = b(c, "onboarded", false)
    fun clipDetect(c: Context) = b(c, "clip_detect", true)
    fun preload(c: Context) = b(c, "preload", true)
    fun nightDl(c: Context) = b(c, "night_dl", false)
    /**
     * A stored string that isn't a number, such as "abc", gives null from toIntOrNull and falls
     * back to 2. The other count settings below behave the same way.
     */
    fun nightHour(c: Context) = s(c, "night_hour", "2").toIntOrNull() ?: 2
    fun nightCount(c: Context) = s(c, "night_count", "100").toIntOrNull() ?: 100
    fun dailyLimit(c: Context) = s(c, "daily_limit", "300").toIntOrNull() ?: 300
    fun pip(c: Context) = b(c, "pip", true)
    fun bgAudio(c: Context) = b(c, "bg_audio", false)
    fun homePreload(c: Context) = b(c, "home_preload", true)
    fun skipShort(c: Context) = s(c, "skip_short", "0").toIntOrNull() ?: 0
    fun skipPaid(c: Context) = b(c, "skip_paid", false)
    // languages and categories picked in setup, stored comma-joined
    @JvmStatic fun loadLanguages(c: Context) = s(c, "r_langs", "").split(",").filter { it.isNotEmpty() }
    @JvmStatic fun loadCategories(c: Context) = s(c, "r_cats", "").split(",").filter { it.isNotEmpty() }

    // backup helpers
    fun all(c: Context): Map<String, Any?> = p(c).all
    /**
     * Only Boolean and String values are written back, so JSON numbers or nested objects are
     * skipped. Keys missing from the object keep their current stored value, because nothing is
     * cleared first.
     */
    fun restore(c: Context, o: JSONObject) {
        val e = p(c).edit()
        for (k in o.keys()) when (val v = o.get(k)) {
            is Boolean -> e.putBoolean(k, v)
            is String -> e.putString(k, v)
        }
        e.apply()
    }
}
