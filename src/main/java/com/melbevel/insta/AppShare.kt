/*
 * Offers three ways to spread the app: opening the download site in a browser, sharing a text
 * message that carries the link, or sending the APK file itself. open shows a two-row dialog, and
 * the row index picks link or apk. apk builds the file off the main thread inside the activity's
 * lifecycle scope. It then hands the file to the chosen app as a content URI with read access
 * granted.
 */
package com.melbevel.insta

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.core.prepareApk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** App share kit — site, link, aur APK file share. */
object AppShare {
    const val SITE = "https://app-download.example"
    /**
     * LINK equals SITE, so the shared message points at the same site that site() opens.
     */
    const val LINK = SITE

    fun site(act: AppCompatActivity) {
        // startActivity throws when no app can handle the URL; the catch silently drops that and
        // any other failure.
        try { act.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(SITE))) } catch (_: Exception) {}
    }

    fun open(act: AppCompatActivity) {
        val opts = arrayOf(
            "🔗  " + T.t("Download link bhejo", "Send download link"),
            "📦  " + T.t("APK file bhejo (WhatsApp, Bluetooth)", "Send the APK file (WhatsApp, Bluetooth)")
        )
        AlertDialog.Builder(act)
            .setTitle(T.t("8xInsta share karo", "Share 8xInsta"))
            .setItems(opts) { _, i -> if (i == 0) link(act) else apk(act) }
            .show()
    }

    private fun link(act: AppCompatActivity) {
        val msg = T.t(
            "📲 8xInsta: Instagram reels offline dekho aur ek click mein download karo.",
            "📲 8xInsta: watch Instagram reels offline and download them in one tap."
        ) + "\n\n⬇ $LINK\n\n" + T.t(
            "Link kholo, Download dabao. Install ke time \"Allow from this source\" ON karna.",
            "Open the link, tap Download, and allow \"install from this source\" when asked."
        )
        act.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"; putExtra(Intent.EXTRA_TEXT, msg)
        }, T.t("Link share karo", "Share link")))
    }

    private fun apk(act: AppCompatActivity) {
        act.lifecycleScope.launch {
            // A null result means no file was prepared, and the user only sees a short toast.
            val f = withContext(Dispatchers.IO) { prepareApk(act) }
            if (f == null) {
                Toast.makeText(act, T.t("APK file nahi ban payi", "Couldn't prepare the APK"), Toast.LENGTH_SHORT).show(); return@launch
            }
            // getUriForFile throws unless a FileProvider with this authority has paths covering f.
            val uri = FileProvider.getUriForFile(act, "${act.packageName}.files", f)
            act.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "application/vnd.android.package-archive"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the content URI without storage
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }, T.t("APK share karo", "Share APK")))
        }
    }
}
