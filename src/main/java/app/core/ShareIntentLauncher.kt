/*
 * Builds the share image on the IO dispatcher and then sends an ACTION_SEND intent through the
 * system chooser. The intent attaches the image through the app's FileProvider when a file was
 * produced, and falls back to plain text otherwise. The chooser reports the selected target by
 * broadcast to ShareChosenReceiver.
 */
package app.core

import android.app.PendingIntent
import android.content.ClipData
import android.content.Intent
import androidx.core.content.FileProvider
import com.melbevel.insta.ShareChosenReceiver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Shares the text through the system chooser, with the poster image attached when one could be built. */
internal class ShareIntentLauncher(
    private val context: BaseActivity,
    private val text: String
) {
    suspend fun launch() {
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
        // If creating the pending intent or starting the chooser throws, shareInProgress is reset
        // and the message is reported.
        try {
            val receiverJobObserver = PendingIntent.getBroadcast(context,7, Intent(context,ShareChosenReceiver::class.java), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            context.startActivity(Intent.createChooser(send,Localizer.translate("Poster aur link bhejo","Send poster and link"),receiverJobObserver.intentSender))
        } catch(e: Exception){ shareInProgress=false; Logger.instance.report("share fail: ", e.message) }
    }
}
