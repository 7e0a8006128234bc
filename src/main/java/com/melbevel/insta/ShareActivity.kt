package com.melbevel.insta

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

/**
 * Share-sheet target. Takes a shared Instagram reel link and, when logged in, starts a
 * background download. Shows a toast; the file lands in Reels → Offline.
 */
class ShareActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        T.load(this)                       // read the saved lang BEFORE any text
        // A share sheet sends the link as EXTRA_TEXT, while a view intent carries it as data.
        val text = intent.getStringExtra(Intent.EXTRA_TEXT) ?: intent.dataString
        val code = Links.code(text)
        when {
            code == null -> toast(T.t("Isme Instagram reel ka link nahi mila", "No Instagram reel link found"))
            !Session.loggedIn(this) -> {
                toast(T.t("Pehle 8xInsta mein login karo", "Log in to 8xInsta first"))
                startActivity(Intent(this, LoginActivity::class.java))
            }
            Store(this).has(code) -> toast(T.t("Ye reel pehle se offline hai", "Already offline"))
            // Only one download runs at a time, and a second share is refused rather than queued.
            DlState.flow.value.running -> toast(T.t("Pehle wala download chal raha hai", "A download is already running"))
            else -> {
                QuickDl.start(this, code)
                toast(T.t("Download shuru ⬇ Reels > Offline mein milegi", "Downloading ⬇ You'll find it in Reels > Offline"))
            }
        }
        // Runs after every branch, because this activity shows only toasts and no screen of its
        // own.
        finish()
    }

    private fun toast(t: String) = Toast.makeText(this, t, Toast.LENGTH_LONG).show()
}
