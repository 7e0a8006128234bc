/*
 * Keeps the creator list as a JSON array string under the Prefs key "creators", each entry holding
 * id, name and pic. Every operation rereads and reparses that string, and each write replaces it
 * whole.
 */
package com.melbevel.insta

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

// Creators — pasandida creators ki list (id, naam, pic).
object Creators {
    data class C(val id: String, val name: String, val pic: String)

    fun list(c: Context): List<C> = try {
        val a = JSONArray(Prefs.s(c, "creators", "[]"))
        (0 until a.length()).map {
            val o = a.getJSONObject(it); C(o.getString("id"), o.optString("name"), o.optString("pic"))
        }
    } catch (e: Exception) { emptyList() }

    fun save(c: Context, l: List<C>) {
        val a = JSONArray(); l.forEach { a.put(JSONObject().put("id", it.id).put("name", it.name).put("pic", it.pic)) }
        Prefs.setS(c, "creators", a.toString())
    }

    fun has(c: Context, id: String) = list(c).any { it.id == id }
    /**
     * Drops any entry with the same id before appending, so adding an existing id updates it and
     * moves it to the end.
     */
    fun add(c: Context, x: C) { val l = list(c).filter { it.id != x.id }.toMutableList(); l.add(x); save(c, l) }
    fun remove(c: Context, id: String) = save(c, list(c).filter { it.id != id })
}
