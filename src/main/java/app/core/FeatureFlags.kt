package app.core

import android.content.Context
import com.melbevel.insta.Fetch
import com.melbevel.insta.Prefs
import org.json.JSONArray
import org.json.JSONObject

/**
 * Settings access for the app.core screens: the same "settings" preferences as Prefs, plus the
 * remote config kept in the "ig_cfg" preferences under "remote".
 */
object FeatureFlags {
    /** The parsed remote config, read once; invalid stored JSON is cached as an empty object. */
    @JvmField
    var cachedConfig: JSONObject? = null

    @JvmStatic
    fun getString(c: Context, key: String, def: String) = Prefs.s(c, key, def)

    @JvmStatic
    fun getBoolean(c: Context, key: String, def: Boolean) = Prefs.b(c, key, def)

    @JvmStatic
    fun prefString(c: Context, key: String, def: String) = getString(c, key, def)

    @JvmStatic
    fun prefBoolean(c: Context, key: String, def: Boolean) = getBoolean(c, key, def)

    @JvmStatic
    fun putSetting(c: Context, key: String, value: String) = Prefs.setS(c, key, value)

    /** Restores backed-up settings; see Prefs.restore. */
    @JvmStatic
    fun applySettings(c: Context, o: JSONObject) = Prefs.restore(c, o)

    /** Daily request budget; the "No limit" choice stores 0. */
    @JvmStatic
    fun dailyLimit(c: Context): Int {
        val n = Prefs.dailyLimit(c)
        return if (n <= 0) Int.MAX_VALUE else n
    }

    @JvmStatic
    fun config(c: Context): JSONObject = cachedConfig ?: try {
        JSONObject(c.getSharedPreferences("ig_cfg", 0).getString("remote", "{}") ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }.also { cachedConfig = it }

    /** The remote config's string [key], [def] when missing. */
    @JvmStatic
    fun configString(c: Context, key: String, def: String): String = config(c).optString(key, def)

    /** User agent for the web API: the one stored with the login, else the app's browser one. */
    @JvmStatic
    fun getUserAgent(c: Context, ua: String): String = ua.ifBlank { Fetch.UA }

    /** The strings of the array [key] in [o]; empty when either is missing. */
    @JvmStatic
    fun stringList(key: String, o: JSONObject?): List<String> {
        val a: JSONArray = o?.optJSONArray(key) ?: return emptyList()
        return (0 until a.length()).map { a.optString(it) }
    }
}
