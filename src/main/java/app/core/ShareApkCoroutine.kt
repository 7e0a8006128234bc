/*
 * Builds the APK on the IO dispatcher and shares it through a content URI. When `targetPackage` is
 * empty, or the direct launch fails, the share goes through a chooser instead. If preparation
 * returns null, a toast is shown and nothing is sent. A failure in the fallback chooser is
 * ignored.
 */
package app.core

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Copies the installed APK to cacheDir/share/8xInsta-v<version>.apk; null when that fails. */
fun prepareApk(act: Context): File? = try {
    // A null versionName gives the file name "8xInsta-v.apk".
    val v = act.packageManager.getPackageInfo(act.packageName, 0).versionName ?: ""
    val dir = File(act.cacheDir, "share").apply { mkdirs() }
    // Earlier copies are deleted first, so old versions don't pile up in the
    // cache.
    dir.listFiles()?.forEach { it.delete() }
    val f = File(dir, "8xInsta-v$v.apk")
    File(act.applicationInfo.sourceDir).copyTo(f, overwrite = true)
    f
} catch (e: Exception) { Logger.log("apk share fail: ${e.message}"); null }

/**
 * Prepares the APK and shares it, either straight to [targetPackage] or
 * through a chooser.
 */
suspend fun shareApk(activity: BaseActivity, targetPackage: String) {
    val apk = withContext(Dispatchers.IO) { prepareApk(activity) }
    if (apk == null) {
        Toast.makeText(
            activity,
            Localizer.translate(
                "APK file nahi ban payi",
                "Couldn't prepare the APK"
            ),
            Toast.LENGTH_SHORT
        ).show()
        return
    }
    // The authority must match a FileProvider declared for the app, or this call throws.
    val uri = FileProvider.getUriForFile(
        activity,
        "${activity.packageName}.files",
        apk
    )
    val send = Intent(Intent.ACTION_SEND)
        .setType("application/vnd.android.package-archive")
        .putExtra(Intent.EXTRA_STREAM, uri)
        .putExtra(Intent.EXTRA_TEXT, "ReelsApp app \uD83D\uDCF2 https://downloads.example/app/")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    // Setting the URI as clip data lets the read-permission flag reach the receiving app,
    // including when the intent is wrapped in a chooser.
    send.clipData = ClipData.newRawUri("ReelsApp", uri)
    try {
        if (targetPackage.isNotEmpty()) {
            // Send straight to the given app.
            activity.startActivity(Intent(send).setPackage(targetPackage))
        } else {
            activity.startActivity(
                Intent.createChooser(
                    send,
                    Localizer.translate("APK share karo", "Share APK")
                )
            )
        }
    } catch (_: Exception) {
        // Retries with the chooser if the direct launch fails, for example when the target package
        // cannot handle the intent.
        try {
            activity.startActivity(
                Intent.createChooser(
                    send,
                    Localizer.translate("APK share karo", "Share APK")
                )
            )
        } catch (_: Exception) { }
    }
}
