/*
 * Copies a finished video into the shared Movies/8xInsta folder, using a MediaStore insert on API
 * 29 and up or a direct file copy plus media scan on older versions, and reports success as a
 * boolean.
 */
package com.melbevel.insta

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream

/** Saves the finished clip to the phone MediaStore so it appears in your Gallery. */
object Gallery {

    /** True if we can save directly (API 29+ scoped storage needs no permission). */
    fun canSave(c: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
        c.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    /** Copies clip to Movies/8xInsta/… and returns true on success. */
    fun save(c: Context, src: File, name: String): Boolean {
        // Any exception from either branch is logged with its message and becomes false, so
        // callers only see the boolean.
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    // For name "clip1" the file shows as 8xInsta_clip1.mp4.
                    put(MediaStore.Video.Media.DISPLAY_NAME, "8xInsta_$name.mp4")
                    put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                    put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/8xInsta")
                }
                // A null Uri or stream makes !! throw, which the catch below turns into false.
                val uri = c.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)!!
                c.contentResolver.openOutputStream(uri)!!.use { out -> FileInputStream(src).use { it.copyTo(out) } }
            } else {
                // Before API 29 the write needs WRITE_EXTERNAL_STORAGE, so without that permission
                // nothing is copied.
                if (!canSave(c)) return false
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "8xInsta")
                dir.mkdirs()
                val dest = File(dir, "8xInsta_$name.mp4")
                // An existing file with the same name is replaced.
                src.copyTo(dest, overwrite = true)
                // The scan registers the directly written file so the media index lists it.
                MediaScannerConnection.scanFile(c, arrayOf(dest.absolutePath), null, null)
            }
            true
        } catch (e: Exception) { Diag.log("gallery fail: ${e.message}"); false }
    }
}
