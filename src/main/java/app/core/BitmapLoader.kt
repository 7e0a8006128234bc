package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LruCache
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URL

/**
 * Loads avatars and thumbnails (an http(s) URL or a file path) off the main thread, scaled down
 * to about the asked size, and keeps them in a small memory cache keyed by that URL or path.
 */
object BitmapLoader {
    @JvmField val cache = LruCache<String, Bitmap>(120)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Decodes key at no less than half of size px on its shorter side; null when it can't be read. */
    @JvmStatic
    fun loadBitmap(size: Int, key: String): Bitmap? {
        val bytes = if (key.startsWith("http")) {
            val con = URL(key).openConnection()
            con.connectTimeout = 15000
            con.readTimeout = 30000
            con.setRequestProperty("Referer", "https://www.instagram.com/")
            con.getInputStream().use { it.readBytes() }
        } else {
            val f = File(key)
            if (!f.exists()) return null
            f.readBytes()
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        while (size > 0 && minOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= size) sample *= 2
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** Shows url in iv (round when circle); a null url just clears it. A recycled view only gets its latest url. */
    @JvmStatic
    fun display(iv: ImageView, url: String?, size: Int, circle: Boolean) {
        iv.tag = url
        if (url == null) {
            iv.setImageDrawable(null)
            return
        }
        val hit = cache.get(url)
        if (hit != null) {
            show(iv, hit, circle)
            return
        }
        iv.setImageDrawable(null)
        scope.launch {
            val bmp = try { loadBitmap(size, url) } catch (e: Exception) { null }
            if (bmp != null) cache.put(url, bmp)
            withContext(Dispatchers.Main) {
                if (bmp != null && iv.tag == url) show(iv, bmp, circle)
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadIntoImageView(iv: ImageView, url: String?, size: Int, circle: Boolean = false) = display(iv, url, size, circle)

    private fun show(iv: ImageView, bmp: Bitmap, circle: Boolean) {
        if (circle) {
            iv.setImageDrawable(RoundedBitmapDrawableFactory.create(iv.resources, bmp).apply { isCircular = true })
        } else {
            iv.setImageBitmap(bmp)
        }
    }
}
