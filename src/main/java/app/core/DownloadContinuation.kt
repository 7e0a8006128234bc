/*
 * Captures a url, download id and paused flag, then passes them to the service's downloadItems.
 */
package app.core

import com.melbevel.insta.DownloadService

class DownloadContinuation(
    private val service: DownloadService,
    private val url: String,
    private val downloadId: Int,
    private val paused: Boolean
) {
    suspend fun invokeSuspend() {
        service.downloadItems(url, downloadId, paused)
    }
}
