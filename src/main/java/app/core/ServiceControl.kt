package app.core

import android.content.Context
import android.content.Intent
import com.melbevel.insta.DownloadService

/** Stops the running bulk download (before a sign-out). */
object ServiceControl {
    @JvmStatic fun stopDownloads(c: Context) {
        c.stopService(Intent(c, DownloadService::class.java))
    }
}
