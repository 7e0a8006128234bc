package com.melbevel.insta

import android.content.Context
import android.net.Uri
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import java.io.File
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.Executors

// Media cache: videos stream and play from local disk next time (≤250MB LRU),
// so a replayed reel is read from the cache. Background prefetch warms
// upcoming reels into the same cache.
object PlayerCache {
    @Volatile private var cache: SimpleCache? = null
    private fun get(c: Context): SimpleCache = cache ?: synchronized(this) {
        cache ?: SimpleCache(
            File(c.applicationContext.cacheDir, "media"),
            LeastRecentlyUsedCacheEvictor(250L * 1024 * 1024),
            StandaloneDatabaseProvider(c.applicationContext)
        ).also { cache = it }
    }

    // Through Fetch.http (which follows redirects across protocols), so the insta.stub setting reaches video too.
    fun http(): OkHttpDataSource.Factory = OkHttpDataSource.Factory(Fetch.http)
        .setUserAgent("Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36")

    fun factory(c: Context, cached: Boolean): DataSource.Factory {
        val up = DefaultDataSource.Factory(c, http())
        if (!cached) return up
        // FLAG_IGNORE_CACHE_ON_ERROR sends the rest of a request upstream after a cache read
        // error, so playback does not fail.
        return CacheDataSource.Factory().setCache(get(c)).setUpstreamDataSourceFactory(up)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    // background download of (part of) a video URL into the cache
    private val exec = Executors.newSingleThreadExecutor()
    private val done = Collections.synchronizedSet(HashSet<String>())
    fun prefetch(c: Context, url: String) {
        // Non-http URLs are ignored. done.add returns false for a URL already queued, so each URL
        // is prefetched at most once per process.
        if (!url.startsWith("http") || !done.add(url)) return
        val app = c.applicationContext
        // The single-thread executor runs prefetches one at a time, in request order.
        exec.execute {
            // Failures are dropped silently, and the URL stays in done, so it is never retried.
            try {
                val src = CacheDataSource.Factory().setCache(get(app))
                    .setUpstreamDataSourceFactory(DefaultDataSource.Factory(app, http())).createDataSource()
                // Only the first 1,800,000 bytes (about 1.7 MB) are cached ahead of time. Playback
                // fetches the rest.
                val spec = DataSpec.Builder().setUri(Uri.parse(url)).setLength(1_800_000L).build()
                CacheWriter(src, spec, null, null).cache()
            } catch (_: Exception) {}
        }
    }
}
