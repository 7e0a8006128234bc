/*
 * Checks a remote JSON manifest for a newer build of this app, shows an optional or a mandatory
 * update dialog, downloads the archive, checks its signature and hands it to the system installer.
 * run stores the manifest's minimum version, archive address, name and notes in shared
 * preferences, so a later automatic call can show the blocking dialog before the network answers
 * or when it fails. The shared field shown holds the mandatory dialog, which stops repeat calls
 * from stacking it and lets a fresher manifest dismiss it. download calls install only after
 * signedLikeMe accepts the file.
 */
package com.melbevel.insta

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.core.BaseActivity
import app.core.UpdateDownloader
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

object Updater {
    const val URL  = "https://updates.example/8xinsta/update.json"
    /**
     * Tried in order inside run; the first address that answers with a successful response wins.
     */
    private val URLS = listOf(URL, "https://203.0.113.10/8xinsta/update.json")
    var shown: AlertDialog? = null

    /**
     * Any lookup failure yields 0, so any positive minimum in run then counts as above this build.
     */
    private fun myCode(ctx: Context): Long = try {
        val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        if (Build.VERSION.SDK_INT >= 28) pi.longVersionCode else @Suppress("DEPRECATION") pi.versionCode.toLong()
    } catch (e: Exception) { 0L }

    private fun prefs(ctx: Context): SharedPreferences = ctx.getSharedPreferences("settings", 0)

    /** True when the archive is this app's package and carries the signing certificate of the installed build. */
    private fun signedLikeMe(ctx: Context, f: File): Boolean = try {
        val pm = ctx.packageManager
        if (Build.VERSION.SDK_INT >= 28) {
            val info = pm.getPackageArchiveInfo(f.path, PackageManager.GET_SIGNING_CERTIFICATES)
            val si = info?.signingInfo
            if (info == null || si == null || info.packageName != ctx.packageName) false
            else if (si.hasMultipleSigners()) {
                // With several signers, every content signer must be a certificate of the
                // installed package, compared as raw X.509 bytes.
                val signers = si.apkContentsSigners
                !signers.isNullOrEmpty() && signers.all { pm.hasSigningCertificate(ctx.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509) }
            } else {
                // With one signer, the archive passes when any certificate in its rotation history
                // is one the installed package holds.
                val history = si.signingCertificateHistory
                !history.isNullOrEmpty() && history.any { pm.hasSigningCertificate(ctx.packageName, it.toByteArray(), PackageManager.CERT_INPUT_RAW_X509) }
            }
        } else {
            @Suppress("DEPRECATION")
            val info = pm.getPackageArchiveInfo(f.path, PackageManager.GET_SIGNATURES)
            @Suppress("DEPRECATION")
            val mine = pm.getPackageInfo(ctx.packageName, PackageManager.GET_SIGNATURES).signatures
            @Suppress("DEPRECATION")
            val theirs = info?.signatures
            // Before API 28 the two signature lists are compared as sets, so order is ignored but
            // an extra or missing signer rejects the file.
            info != null && info.packageName == ctx.packageName && !theirs.isNullOrEmpty() && !mine.isNullOrEmpty() && theirs.toSet() == mine.toSet()
        }
    } catch (e: Exception) { false }

    fun run(act: BaseActivity, manual: Boolean) {
        val prefs = prefs(act)
        val mine = myCode(act)

        // Enforce a previously cached minimum version before the network check runs.
        if (!manual) {
            // Stays 0 until a manifest has been stored, so a first launch never blocks here.
            val minSaved = prefs.getLong("upd_min", 0L)
            if (minSaved > mine) {
                val apkC = prefs.getString("upd_apk", "") ?: ""
                // Without a stored archive address the blocking dialog is not shown, even when
                // this build is below the minimum.
                if (apkC.isNotEmpty()) {
                    val namC = prefs.getString("upd_name", "") ?: ""
                    val notC = prefs.getString("upd_notes", "") ?: ""
                    showForce(act, namC, notC, apkC)
                }
            }
        }

        act.lifecycleScope.launch {
            val info = withContext(Dispatchers.IO) {
                var j: JSONObject? = null
                for (base in URLS) {
                    try {
                        // The timestamp query and no-cache header keep a cached copy of the
                        // manifest from being served; a failed status or any exception leaves j
                        // null and moves on to the next address.
                        Fetch.http.newCall(
              okhttp3.Request.Builder().url("$base?t=${System.currentTimeMillis()}").header("Cache-Control", "no-cache").build()
            ).execute().use { r ->
                            j = if (r.isSuccessful) JSONObject(r.body!!.string()) else null
                        }
                    } catch (e: Exception) { Diag.log("update check fail $base: ${e.message}"); j = null }
                    if (j != null) break
                }
                j
            }
            // The activity may have closed during the network call; showing a dialog or toast on
            // it then is avoided.
            if (act.isFinishing || act.isDestroyed) return@launch
            if (info == null) {
                if (manual) Toast.makeText(act, T.t("Update check nahi ho paya. Internet dekho.", "Couldn't check for updates."), Toast.LENGTH_SHORT).show()
                return@launch
            }
            // optLong returns 0 for a missing key, so a manifest without versionCode takes the
            // up-to-date branch below.
            val latest = info.optLong("versionCode")
            val minSupported = info.optLong("minVersionCode", 0L)
            val name = info.optString("versionName")
            val notes = info.optString("notes")
            // The "apk" key wins; "url" is read only when "apk" is absent or empty.
            val apk = info.optString("apk").ifEmpty { info.optString("url") }

            // Remember the force state so it's enforced on every launch even when offline
            prefs.edit().putLong("upd_min", minSupported).putString("upd_apk", apk)
                .putString("upd_name", name).putString("upd_notes", notes).apply()

            // Force mandatory update if this build is below the minimum supported version
            if (minSupported > mine && apk.isNotEmpty()) { showForce(act, name, notes, apk); return@launch }

            // shown can only hold a mandatory dialog opened from the stored state above; reaching
            // here means the fresh manifest no longer requires it, so it is closed.
            if (latest <= mine || apk.isEmpty()) {
                shown?.takeIf { it.isShowing }?.dismiss(); shown = null
                if (manual) Toast.makeText(act, T.t("Aap latest version par ho ✓", "You're on the latest version ✓"), Toast.LENGTH_SHORT).show()
                else Notice.maybe(act, info)
                return@launch
            }
            shown?.takeIf { it.isShowing }?.dismiss(); shown = null
            // upd_skip holds the version the user deferred with Later. With upd_skip = 42, an
            // automatic check finding latest 42 stays silent, while latest 43 shows the dialog
            // again; manual checks ignore it.
            if (!manual && prefs.getLong("upd_skip", 0) == latest) { Notice.maybe(act, info); return@launch }

            // This optional dialog is not stored in shown, so a later mandatory check can still
            // open.
            AlertDialog.Builder(act)
                .setTitle("${T.t("Naya version aaya hai", "New version available")}: $name")
                .setMessage(notes)
                .setPositiveButton(T.t("Abhi update karo", "Update now")) { _, _ -> download(act, apk, null) }
                .setNegativeButton(T.t("Baad mein", "Later")) { _, _ -> prefs.edit().putLong("upd_skip", latest).apply() }
                .show()
        }
    }

    /** Mandatory update — cannot be dismissed or skipped. */
    private fun showForce(act: BaseActivity, name: String, notes: String, apk: String) {
        // Keeps a second mandatory dialog from opening over one already visible.
        if (shown?.isShowing == true) return
        val dlg = AlertDialog.Builder(act)
            .setTitle("${T.t("Update zaroori hai", "Update required")}${if (name.isNotEmpty()) ": $name" else ""}")
            .setMessage(T.t("Ye version ab band ho gaya hai. App chalane ke liye naya version install karo.", "This version is no longer supported. Install the new version to keep using the app.") + (if (notes.isNotEmpty()) "\n\n$notes" else ""))
            .setCancelable(false)
            .setPositiveButton(T.t("Update karo", "Update"), null)
            .setNegativeButton(T.t("Band karo", "Exit"), null)
            .create()
        dlg.setCanceledOnTouchOutside(false)
        // Click handlers are replaced after show because the default button handling closes the
        // dialog; this way it stays open while the download runs.
        dlg.setOnShowListener {
            dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { download(act, apk, dlg) }
            // Closes every activity in this task, leaving the app unusable until it is updated.
            dlg.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { act.finishAffinity() }
        }
        shown = dlg
        dlg.show()
    }

    private fun download(act: BaseActivity, url: String, forceDialog: AlertDialog?) {
        // The dialog cannot be cancelled, so it stays until the download and check below finish.
        val progress = TextView(act).apply { setPadding(60, 40, 60, 20); textSize = 15f; text = T.t("Download shuru ho raha hai…", "Starting download…") }
        val pd = AlertDialog.Builder(act).setTitle(T.t("Update download ho raha hai", "Downloading update")).setView(progress).setCancelable(false).create()
        pd.show()
        act.lifecycleScope.launch {
            // UpdateDownloader writes cacheDir/update/8xInsta.apk and reports progress on the main thread.
            val outFile = withContext(Dispatchers.IO) {
                // A negative percentage means the total size is unknown, so only the size text is
                // shown.
                UpdateDownloader(act, url) { pct, mb -> progress.text = if (pct >= 0) "$pct%  ·  $mb" else mb }.download()
            }
            // A null file skips the signature check; both download failure and a rejected
            // signature lead to the same toast.
            val ok = outFile != null && withContext(Dispatchers.IO) { signedLikeMe(act, outFile) }
            pd.dismiss()
            if (!ok) { Toast.makeText(act, T.t("Download fail hua. Internet dekho aur dobara try karo.", "Download failed. Check internet and try again."), Toast.LENGTH_LONG).show(); return@launch }
            // ok being true means outFile is non-null.
            install(act, outFile!!)
        }
    }

    fun install(act: AppCompatActivity, f: File) {
        try {
            // Without install permission the app's unknown-sources settings page opens and the
            // method returns, so the user must tap Update again afterwards.
            if (!act.packageManager.canRequestPackageInstalls()) {
                Toast.makeText(act, T.t("8xInsta ke liye \"Allow from this source\" ON karo, phir wapas aakar Update dabao.", "Turn on \"Allow from this source\" for 8xInsta, then come back and tap Update."), Toast.LENGTH_LONG).show()
                act.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${act.packageName}")))
                return
            }
            // The authority is the package name plus ".files"; getUriForFile throws when no
            // matching provider covers the file, which lands in the catch below.
            val uri = FileProvider.getUriForFile(act, "${act.packageName}.files", f)
            // The read grant lets the installer open the content URI of the app-private file.
            act.startActivity(Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } catch (e: Exception) {
            // Any exception, including a missing settings or installer activity, ends here with
            // its message appended.
            Toast.makeText(act, T.t("Install nahi khul paya: ", "Couldn't open installer: ") + e.message, Toast.LENGTH_LONG).show()
        }
    }
}
