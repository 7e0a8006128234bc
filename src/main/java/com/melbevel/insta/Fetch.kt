/*
 * Downloads URLs to files over one shared OkHttp client with browser-like headers. toFile writes
 * into a sibling .part file, rejects bodies under a minimum size, then renames it to the target
 * and returns its byte count. reel uses it for a video and its optional thumbnail, then records
 * the item in the store and may copy the video to the gallery.
 */
package com.melbevel.insta

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

object Fetch {
    const val UA = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"
    val http: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(20, TimeUnit.SECONDS).readTimeout(90, TimeUnit.SECONDS).followRedirects(true)
        // -Dinsta.stub=http://127.0.0.1:PORT sends every request to the stand-in server (stubs/server) instead of its host.
        .addInterceptor { c -> val s = System.getProperty("insta.stub")?.toHttpUrlOrNull(); val r = c.request()
            c.proceed(if (s == null) r else r.newBuilder().url(r.url.newBuilder().scheme(s.scheme).host(s.host).port(s.port).build()).build()) }
        .build()

    @Throws(IOException::class)
    fun toFile(url: String, out: File, minBytes: Long = 10_000): Long {
        val tmp = File(out.parentFile, out.name + ".part")
        val req = Request.Builder().url(url)
            .header("User-Agent", UA).header("Referer", "https://www.instagram.com/").header("Accept", "*/*").build()
        http.newCall(req).execute().use { r ->
            if (!r.isSuccessful) throw IOException("HTTP ${r.code}")
            r.body!!.byteStream().use { ins -> FileOutputStream(tmp).use { ins.copyTo(it) } }
        }
        // Undersized bodies count as failures: with the default 10,000-byte floor, a 4,000-byte
        // response is deleted and throws.
        if (tmp.length() < minBytes) { tmp.delete(); throw IOException("chhoti file") }
        val n = tmp.length(); tmp.renameTo(out); return n
    }

    @Throws(IOException::class)
    fun reel(ctx: Context, store: Store, r: Reel): Long {
        val n = toFile(r.url, store.file(r.code))
        // Thumbnail errors are swallowed and use a 500-byte floor, so a bad thumbnail never fails
        // the reel.
        if (r.thumb.isNotEmpty()) try { toFile(r.thumb, store.thumbFile(r.code), 500) } catch (e: Exception) {}
        // Reached only after the video download succeeded, since a failure above throws.
        store.add(Item.from(r))
        if (Prefs.galleryAuto(ctx)) Gallery.save(ctx, store.file(r.code), r.code)
        return n
    }
}
