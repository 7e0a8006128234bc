package app.core

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import java.io.File
import java.util.concurrent.Executors
import okhttp3.Request

/** Loads avatars and thumbnails (web address or file path) off the main thread into image views, with a memory cache. */
object BitmapLoader {
    private val cache = LruCache<String, Bitmap>(60)
    private val pool = Executors.newFixedThreadPool(2)
    private val main = Handler(Looper.getMainLooper())

    /** A null [url] clears the view; [circle] crops the picture round. Only the newest request for a view is shown. */
    @JvmStatic fun display(iv: ImageView, url: String?, sizePx: Int, circle: Boolean) {
        iv.tag = url
        if (url == null) { iv.setImageDrawable(null); return }
        cache.get(url)?.let { show(iv, it, circle); return }
        pool.execute {
            val bmp = try { load(url, sizePx) } catch (e: Exception) { null } ?: return@execute
            cache.put(url, bmp)
            main.post { if (iv.tag == url) show(iv, bmp, circle) }
        }
    }

    private fun show(iv: ImageView, bmp: Bitmap, circle: Boolean) {
        if (!circle) { iv.setImageBitmap(bmp); return }
        iv.setImageDrawable(RoundedBitmapDrawableFactory.create(iv.resources, bmp).apply { isCircular = true })
    }

    private fun load(url: String, sizePx: Int): Bitmap? {
        val bytes = if (url.startsWith("http")) {
            HttpClients.client.newCall(Request.Builder().url(url).build()).execute().use { if (it.isSuccessful) it.body?.bytes() else null }
        } else File(url).takeIf { it.exists() }?.readBytes()
        if (bytes == null) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
        var sample = 1
        while (sizePx > 0 && minOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= sizePx) sample *= 2
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, BitmapFactory.Options().apply { inSampleSize = sample })
    }
}
