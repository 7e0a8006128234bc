/*
 * Streams the file at the given URL into cache/update, reporting progress on the main thread, and
 * returns the written file, or null on failure. A null result comes from a non-2xx status, a
 * missing body, a length that differs from Content-Length, or any exception, which is logged.
 * OkHttp's execute() blocks the calling thread for the duration of the request.
 */
package app.core

import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class UpdateDownloader(
    private val context: BaseActivity,
    private val url: String,
    private val callbackScope: (Int, String) -> Unit
) {
    suspend fun download(): File? {
        val file = File(context.cacheDir, "update/8xInsta.apk")

        return try {
            file.parentFile?.mkdirs()
            // Any file left from an earlier attempt is deleted, so a stale or partial file is
            // never returned.
            file.delete()

            val requestBuilder = Request.Builder()
            requestBuilder.url(url)

            val request = requestBuilder.build()
            val response = HttpClients.client.newCall(request).execute()

            response.use {
                // Returning from inside use still closes the response.
                if (!it.isSuccessful) return null

                val body = it.body ?: return null
                val totalBytes = body.contentLength()
                
                var bytesDownloaded = 0L
                var lastProgressTime = 0L

                val sourceItem = body.source().inputStream()

                sourceItem.use { source ->
                    FileOutputStream(file).use { sink ->
                        val buffer = ByteArray(65536)
                        while (true) {
                            val sizeRead = source.read(buffer)
                            if (sizeRead < 0) break

                            sink.write(buffer, 0, sizeRead)
                            bytesDownloaded += sizeRead

                            val now = System.currentTimeMillis()
                            // Because lastProgressTime starts at 0, the first chunk always
                            // reports; after that, at most one callback runs every 200 ms.
                            if (now - lastProgressTime > 200L) {
                                lastProgressTime = now
                                // For example, 3 MiB received of 12 MiB gives 25; with unknown
                                // length (-1), progress is -1 and only the downloaded MB is shown.
                                val progress = if (totalBytes > 0) (bytesDownloaded * 100 / totalBytes).toInt() else -1
                                val statusText = if (totalBytes > 0) {
                                    String.format("%.1f / %.1f MB", bytesDownloaded / 1048576.0, totalBytes / 1048576.0)
                                } else {
                                    String.format("%.1f MB", bytesDownloaded / 1048576.0)
                                }
                                
                                withContext(Dispatchers.Main) {
                                    callbackScope(progress, statusText)
                                }
                            }
                        }
                    }
                }

                // Validate size if Content-Length was present
                if (totalBytes > 0 && file.length() != totalBytes) {
                    return null
                }

                // The file is the value of use and of the try, so it is returned only once the
                // streams are closed and the size check has passed.
                file
            }
        } catch (e: Exception) {
            Logger.instance.log("update download fail: " + e.message)
            null
        }
    }
}
