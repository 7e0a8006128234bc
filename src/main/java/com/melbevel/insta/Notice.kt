package com.melbevel.insta

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import org.json.JSONObject

object Notice {

    // Shows the "notice" text of a JSON response as a dialog, once per
    // notice id (or text hash when no id is given).
    fun maybe(act: AppCompatActivity, j: JSONObject) {
        val text = j.optString("notice").trim()
        if (text.isEmpty()) return
        // Without a noticeId, identical text keeps the same key and shows only once, while any
        // edit to the text shows it again.
        val id = j.optString("noticeId").ifEmpty { text.hashCode().toString() }
        val sp = act.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // Only the most recent id is kept, so two notices that alternate will each show again
        // every time.
        if (sp.getString("notice_seen", "") == id) return
        // The id is saved before the dialog is built, so a notice counts as seen even if the
        // dialog is never dismissed.
        sp.edit().putString("notice_seen", id).putString("notice_last", text).apply()
        val link = j.optString("noticeUrl")
        val b = AlertDialog.Builder(act)
            .setTitle(j.optString("noticeTitle").ifEmpty { "📢 8xInsta" })
            .setMessage(text)
            .setPositiveButton("OK", null)
        // Only links starting with "http", which includes https, get the Open button.
        if (link.startsWith("http")) {
            b.setNeutralButton(T.t("Kholo", "Open")) { _, _ ->
                try { act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) } catch (_: Exception) {}
            }
        }
        b.show()
    }

    // Text of the last notice shown.
    fun last(c: Context): String =
        c.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("notice_last", "") ?: ""
}
