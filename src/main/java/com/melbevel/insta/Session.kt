/*
 * Keeps the login session in the "session" preferences: cookie, user id, session id, csrf token,
 * user agent and profile fields. Each getter returns "" when a value is unset. loggedIn() needs
 * only a session id and a user id. The device id is created on first use and kept through
 * logout().
 */
package com.melbevel.insta

import android.content.Context
import android.webkit.CookieManager

import java.util.UUID

object Session {
    private fun p(c: Context) = c.getSharedPreferences("session", Context.MODE_PRIVATE)
    fun save(c: Context, cookie: String, uid: String, sid: String, csrf: String, ua: String) {
        // All five values are written in one edit, so they are stored together.
        p(c).edit().putString("cookie", cookie).putString("uid", uid).putString("sid", sid)
            .putString("csrf", csrf).putString("ua", ua).apply()
    }
    fun cookie(c: Context) = p(c).getString("cookie", "") ?: ""
    fun uid(c: Context) = p(c).getString("uid", "") ?: ""
    fun sid(c: Context) = p(c).getString("sid", "") ?: ""
    fun csrf(c: Context) = p(c).getString("csrf", "") ?: ""
    fun ua(c: Context) = p(c).getString("ua", "") ?: ""
    /** logged-in user ka username aur DP URL. */
    fun username(c: Context) = p(c).getString("username", "") ?: ""
    fun avatar(c: Context) = p(c).getString("avatar", "") ?: ""
    fun setProfile(c: Context, u: String, pic: String) {
        p(c).edit().putString("username", u).putString("avatar", pic).apply()
    }
    /**
     * Cookie and csrf are not checked.
     */
    fun loggedIn(c: Context) = sid(c).isNotEmpty() && uid(c).isNotEmpty()
    // stable device id — logout ke baad bhi rehta hai.
    fun deviceId(c: Context): String = p(c).getString("device", null) ?: run {
        // Created and saved on first call; apply() writes in the background, but the new value is
        // returned at once.
        val d = UUID.randomUUID().toString(); p(c).edit().putString("device", d).apply(); d
    }
    fun logout(c: Context) {
        val d = deviceId(c)
        // In a single edit, clear() is applied before the puts whatever their order, so the device
        // id survives.
        p(c).edit().clear().putString("device", d).apply()
        // No callback is passed; flush() then writes the cleared cookie store to disk.
        CookieManager.getInstance().removeAllCookies(null)
        CookieManager.getInstance().flush()
    }
}
