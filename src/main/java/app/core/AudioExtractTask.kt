package app.core

import android.app.Activity
import android.widget.Toast
import com.melbevel.insta.AudioX
import java.io.File

/**
 * The library's "Save audio (song)" work, run on its own thread: AudioX copies the first audio
 * track of [file] to Music/<app>/<app>_<code>.m4a, then the result is toasted on the UI thread.
 * [kind] 3 is the library's menu, the only caller.
 */
class AudioExtractTask(
    private val activity: Activity,
    private val file: File,
    private val code: String,
    private val kind: Int
) : Runnable {
    override fun run() {
        val ok = AudioX.save(activity, file, code)
        activity.runOnUiThread {
            Toast.makeText(
                activity,
                if (ok) Localizer.translate("Audio Music mein save ✓", "Audio saved to Music ✓")
                else Localizer.translate("Audio nahi nikla", "No audio saved"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
