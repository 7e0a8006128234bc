/*
 * Builds the share image on the IO dispatcher and then sends an ACTION_SEND intent through the
 * system chooser. The intent attaches the image through the app's FileProvider when a file was
 * produced, and falls back to plain text otherwise. The chooser reports the selected target by
 * broadcast to ShareChosenReceiver.
 */
package app.core

import android.app.PendingIntent
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.content.FileProvider
import com.melbevel.insta.ShareChosenReceiver
import kotlinx.coroutines.Dispatchers
import java.io.File
import kotlinx.coroutines.withContext

/** Shares the text through the system chooser, with the poster image attached when one could be built. */
suspend fun shareApkWithText(context: BaseActivity, text: String) {
        val file = withContext(Dispatchers.IO) { buildShareImage(context) }
        val send = Intent(Intent.ACTION_SEND).apply {
            if (file != null) {
                // The authority must match the FileProvider declared for this package with the
                // ".files" suffix, or getUriForFile throws.
                val fileUri = FileProvider.getUriForFile(context, "${context.packageName}.files", file)
                type = "image/jpeg"; putExtra(Intent.EXTRA_STREAM, fileUri)
                // ClipData together with FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read
                // the content URI.
                clipData = ClipData.newRawUri("8xInsta", fileUri)
            } else { type = "text/plain" }
            putExtra(Intent.EXTRA_TEXT, text); putExtra(Intent.EXTRA_SUBJECT,"8xInsta"); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // If creating the pending intent or starting the chooser throws, the pending-share flag SharedTo.pending is reset
        // and the message is reported.
        try {
            val chosenAppCallback = PendingIntent.getBroadcast(context,7, Intent(context,ShareChosenReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            context.startActivity(Intent.createChooser(send,Localizer.translate("Poster aur link bhejo","Send poster and link"),chosenAppCallback.intentSender))
        } catch(e: Exception){ SharedTo.pending=false; Logger.instance.report("share fail: ", e.message) }
}

/** Draws the share poster (app name and the promo line on the theme gradient) to cacheDir/share/poster.jpg; null when that fails. */
fun buildShareImage(context: Context): File? = try {
    val bmp = Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val g = Theme.selectedTheme.gradient
    canvas.drawPaint(Paint().apply { shader = LinearGradient(0f, 0f, 1080f, 1080f, g, null, Shader.TileMode.CLAMP) })
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = -1; textAlign = Paint.Align.CENTER; typeface = Typeface.DEFAULT_BOLD; textSize = 150f }
    canvas.drawText("8xInsta", 540f, 500f, paint)
    paint.textSize = 56f; paint.typeface = Typeface.DEFAULT
    canvas.drawText(Localizer.translate("Reels bina internet ke!", "Reels without internet!"), 540f, 620f, paint)
    canvas.drawText("downloads.example/app", 540f, 900f, paint)
    val f = File(File(context.cacheDir, "share").apply { mkdirs() }, "poster.jpg")
    f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    f
} catch (e: Exception) { Logger.log("poster fail: ${e.message}"); null }
