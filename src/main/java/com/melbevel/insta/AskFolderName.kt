/*
 * Shows a dialog asking for a folder name and passes the trimmed result, capped at 30 characters,
 * to done. Cancelling or entering only blanks never calls done.
 */
package com.melbevel.insta

import android.widget.EditText
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

fun askFolderName(act: AppCompatActivity, done: (String) -> Unit) {
    val et = EditText(act).apply {
        hint = T.t("Jaise: Comedy, Gaane, Motivation", "e.g. Comedy, Songs, Motivation")
        isSingleLine = true
    }
    // The field sits inside a FrameLayout so it can have side padding within the dialog.
    val box = FrameLayout(act).apply { setPadding(act.dp(20), act.dp(8), act.dp(20), 0); addView(et) }
    AlertDialog.Builder(act).setTitle(T.t("Naya folder", "New folder")).setView(box)
        .setPositiveButton("OK") { _, _ ->
            // Folder names are trimmed and capped at 30 characters
            val n = et.text.toString().trim().take(30); if (n.isNotEmpty()) done(n)
        }.setNegativeButton(T.t("Cancel", "Cancel"), null).show()
}
