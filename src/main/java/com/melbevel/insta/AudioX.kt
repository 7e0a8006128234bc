/*
 * Copies the first audio track of a video file into an MPEG-4 audio file without decoding, then
 * publishes it in the shared Music/8xInsta folder. save extracts into a cache file first. On
 * Android 10 and later it inserts a MediaStore row and streams the bytes into it. On older
 * versions it copies into the public directory and asks the media scanner to index the file. Once
 * extraction succeeds, the cache file is deleted whether publishing works or fails.
 */
package com.melbevel.insta

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer

/** Reel se bina re-encode ke audio nikaal kar .m4a banao. */
object AudioX {
    private fun extract(src: File, out: File): Boolean {
        val ex = MediaExtractor()
        var mux: MediaMuxer? = null
        return try {
            ex.setDataSource(src.path)
            var idx = -1; var fmt: MediaFormat? = null
            for (i in 0 until ex.trackCount) {
                val f = ex.getTrackFormat(i)
                // The first track whose MIME starts with "audio/" wins, so a file with several
                // audio tracks yields only the first.
                if (f.getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true) { idx = i; fmt = f; break }
            }
            // With no audio track, this returns false before any muxer or output file is created.
            if (idx < 0 || fmt == null) return false
            ex.selectTrack(idx)
            mux = MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // The track keeps its compressed format, so samples pass from extractor to muxer
            // unchanged; addTrack has to come before start.
            val ti = mux.addTrack(fmt)
            mux.start()
            // This single 1 MiB buffer (1 shl 20 = 1,048,576 bytes) is reused for every sample.
            val buf = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            while (true) {
                info.offset = 0
                info.size = ex.readSampleData(buf, 0)
                // readSampleData returns -1 once the selected track has no more samples, which
                // ends the loop.
                if (info.size < 0) break
                info.presentationTimeUs = ex.sampleTime
                // Sync samples are marked as key frames for the muxer; all other samples carry no
                // flag.
                info.flags = if ((ex.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC) != 0)
                    MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                mux.writeSampleData(ti, buf, info)
                ex.advance()
            }
            // stop writes out the MP4 structure; without it the file cannot be played.
            mux.stop(); mux.release()
            // Success needs more than 1000 bytes of output; a 1000-byte file still returns false.
            out.length() > 1000
        } catch (e: Exception) {
            Diag.log("audio fail: ${e.message}"); false
        } finally { ex.release(); mux?.run { runCatching { stop() }; release() } }
    }

    /** Audio Music/8xInsta mein save karo. true = saved */
    fun save(c: Context, src: File, name: String): Boolean {
        val tmp = File(c.cacheDir, "$name.m4a")
        if (!extract(src, tmp)) return false
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val cv = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, "8xInsta_$name.m4a")
                    put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp4")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + "/8xInsta")
                }
                // insert can return null; the !! turns that into an exception, which the catch
                // below turns into false.
                val uri = c.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv)!!
                c.contentResolver.openOutputStream(uri)!!.use { o -> FileInputStream(tmp).use { it.copyTo(o) } }
            } else {
                // Before Android 10 nothing is copied unless Gallery.canSave passes.
                if (!Gallery.canSave(c)) return false
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "8xInsta")
                dir.mkdirs()
                val f = File(dir, "8xInsta_$name.m4a")
                // overwrite = true replaces an earlier file with the same name.
                tmp.copyTo(f, overwrite = true)
                // The null callback means the scan result is not awaited before returning true.
                MediaScannerConnection.scanFile(c, arrayOf(f.absolutePath), null, null)
            }
            true
        } catch (e: Exception) {
            Diag.log("audio save fail: ${e.message}"); false
        } finally { tmp.delete() }
    }
}
