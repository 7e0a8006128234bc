package app.core

import android.content.Context
import com.melbevel.insta.Session
import org.json.JSONArray
import org.json.JSONObject

/** The accounts signed in on this device, kept in the "accounts" preferences under "list". */
object AccountStore {
    private fun p(c: Context) = c.getSharedPreferences("accounts", Context.MODE_PRIVATE)

    /** Entries that cannot be parsed make the list empty. */
    @JvmStatic
    fun loadAccounts(c: Context): List<AccountInfo> = try {
        val a = JSONArray(p(c).getString("list", "[]") ?: "[]")
        (0 until a.length()).map {
            val o = a.getJSONObject(it)
            AccountInfo(o.getString("uid"), o.optString("username"), o.optString("avatar"), o.optString("cookie"),
                o.optString("sid"), o.optString("csrf"), o.optString("ua"))
        }
    } catch (e: Exception) { emptyList() }

    @JvmStatic
    fun getAccounts(c: Context) = loadAccounts(c)

    @JvmStatic
    fun saveAccounts(c: Context, list: List<AccountInfo>) {
        val a = JSONArray()
        list.forEach {
            a.put(JSONObject().put("uid", it.id).put("username", it.username).put("avatar", it.avatar)
                .put("cookie", it.cookie).put("sid", it.sid).put("csrf", it.csrf).put("ua", it.ua))
        }
        p(c).edit().putString("list", a.toString()).apply()
    }

    /** Saves the current session as an account, replacing the entry with the same id. */
    @JvmStatic
    fun sync(c: Context) {
        if (!Session.loggedIn(c)) return
        val acc = AccountInfo(Session.uid(c), Session.username(c), Session.avatar(c), Session.cookie(c),
            Session.sid(c), Session.csrf(c), Session.ua(c))
        saveAccounts(c, loadAccounts(c).filter { it.id != acc.id } + acc)
    }

    /** Makes [acc] the signed-in session. */
    @JvmStatic
    fun setCurrent(c: Context, acc: AccountInfo) {
        Session.save(c, acc.cookie, acc.id, acc.sid, acc.csrf, acc.ua)
        Session.setProfile(c, acc.username, acc.avatar)
    }

    /** Forgets the signed-in account. */
    @JvmStatic
    fun signOut(c: Context) {
        val uid = Session.uid(c)
        saveAccounts(c, loadAccounts(c).filter { it.id != uid })
    }

    @JvmStatic
    fun displayName(acc: AccountInfo) = if (acc.username.isNotEmpty()) "@" + acc.username else "ID " + acc.id
}
