package app.core

import android.content.Context
import android.util.Log
import com.melbevel.insta.Creators
import com.melbevel.insta.Session

/*
 * Session, followed-creator and source-health helpers for the app.core screens. The session lives
 * in the "session" preferences (see Session), followed creators in the "creators" setting (see
 * Creators), and per-source failure counts in the "ig_health" preferences.
 */

fun saveSession(c: Context, cookie: String, uid: String, sid: String, csrf: String, ua: String) =
    Session.save(c, cookie, uid, sid, csrf, ua)

fun isLoggedIn(c: Context) = Session.loggedIn(c)

fun getUserId(c: Context) = Session.uid(c)

fun getDeviceId(c: Context) = Session.deviceId(c)

/** The WebView user agent saved at login. */
fun getBrowserUserAgent(c: Context) = Session.ua(c)

/** A string from the session preferences; empty when missing. */
fun getStringPref(c: Context, key: String) = c.getSharedPreferences("session", 0).getString(key, "") ?: ""

/** Clears the session (the device id stays) and the WebView cookies. */
fun wipe(c: Context) = Session.logout(c)

fun loadFollowed(c: Context): List<FollowedCreator> =
    Creators.list(c).map { FollowedCreator(it.id, it.name, it.pic) }

fun saveFollowed(c: Context, list: List<FollowedCreator>) =
    Creators.save(c, list.map { Creators.C(it.id, it.username, it.avatarUrl) })

fun isFollowing(c: Context, id: String) = Creators.has(c, id)

fun unfollow(c: Context, id: String) = Creators.remove(c, id)

/** Failures in a row after which a source rests. */
private const val REST_AFTER = 3

/** How long a source rests after its last failure. */
private const val REST_MS = 30 * 60 * 1000L

/** A source rests while it has failed REST_AFTER times in a row, until REST_MS after the last one. */
fun isResting(c: Context, key: String): Boolean {
    val sp = c.getSharedPreferences("ig_health", 0)
    return sp.getInt("f_$key", 0) >= REST_AFTER && System.currentTimeMillis() - sp.getLong("t_$key", 0L) < REST_MS
}

/** Counts one more failure of [key]; a success resets the count (callers write f_ = 0). */
fun recordFailure(c: Context, key: String, why: String) {
    val sp = c.getSharedPreferences("ig_health", 0)
    sp.edit().putInt("f_$key", sp.getInt("f_$key", 0) + 1).putLong("t_$key", System.currentTimeMillis()).apply()
    Log.w("ig_health", "$key: $why")
}
