package com.melbevel.insta

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.core.CompatApi
import app.core.DownloadContinuation
import app.core.Localizer
import app.core.ReelFetcher
import app.core.ReelItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bulk download in the foreground (dataSync, notification 1 on channel "dl"): fetches the reels of a
 * source (reels, explore, saved, mine, creators, tag:x, user:id, code:x) and stores them offline.
 * One run at a time; DlState holds its progress, DlHistory records it.
 */
class DownloadService : Service() {

    companion object {
        fun start(c: Context, source: String, count: Int) = startQueued(c, source, count, false)

        /** paused: the run waits for an allowed network (WiFi when wifi_only) instead of giving up. */
        fun startQueued(c: Context, source: String, count: Int, paused: Boolean) {
            ContextCompat.startForegroundService(c, Intent(c, DownloadService::class.java)
                .putExtra("source", source).putExtra("count", count).putExtra("paused", paused))
        }
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val source = intent?.getStringExtra("source") ?: "reels"
        val count = intent?.getIntExtra("count", 50) ?: 50
        // A second request while one runs is dropped (the callers tell the user so); the
        // notification keeps showing the running one.
        val busy = DlState.flow.value.running
        val s = if (busy) DlState.flow.value else DlStatus(true, 0, count, "", source)
        CompatApi.startForegroundCompat(this, notification(DlHistory.label(this, s.source), s.done, s.target))
        if (busy) return START_NOT_STICKY
        DlState.flow.value = s
        val job = DownloadContinuation(this, source, count, intent?.getBooleanExtra("paused", false) ?: false)
        scope.launch {
            try { job.invokeSuspend() } catch (e: Exception) {
                Diag.log("dl fail: ${e.message}")
                DlState.flow.value = DlState.flow.value.copy(running = false, msg = e.message ?: "")
            }
            stopForeground(STOP_FOREGROUND_DETACH)
            stopSelf()
        }
        return START_NOT_STICKY
    }

    /** One run: count reels of the source into the offline store. */
    suspend fun downloadItems(source: String, count: Int, paused: Boolean) {
        val c = this
        if (Prefs.wifiOnly(c) && !Net.wifi(c)) {
            if (!paused) return finish(source, 0, 0, Localizer.translate("WiFi-only ON hai. WiFi chalu karo", "WiFi-only is ON. Connect to WiFi"))
            DlState.flow.value = DlState.flow.value.copy(msg = Localizer.translate("WiFi ka intezaar…", "Waiting for WiFi…"))
            while (!Net.wifi(c)) delay(30_000)
        }
        // The daily safe limit ("0" = no limit) caps the run at what is left of today.
        val limit = Prefs.dailyLimit(c)
        val left = if (limit > 0) limit - Quota.today(c) else count
        if (left <= 0) return finish(source, 0, 0, Localizer.translate("Aaj ki safe limit poori ho gayi", "Today's safe limit is reached"))
        val target = minOf(count, left)
        DlState.flow.value = DlStatus(true, 0, target, "", source)
        val store = Store(c)
        val api = ReelFetcher(c)
        var done = 0
        var bytes = 0L
        var failed = 0
        for (item in items(api, source, target, store)) {
            if (done >= target) break
            try {
                bytes += Fetch.reel(c, store, item.toReel()); done++; Quota.add(c, 1)
            } catch (e: Exception) { failed++; Diag.log("dl ${item.code} fail: ${e.message}") }
            DlState.flow.value = DlStatus(true, done, target, "", source)
            notify(notification(DlHistory.label(c, source), done, target))
        }
        DlHistory.add(c, source, done, bytes)
        finish(source, done, target, Localizer.translate("$done reels offline save ho gayi ✓", "$done reels saved offline ✓") +
            if (failed > 0) " ($failed ✗)" else "")
    }

    /** The source's reels not yet stored, page by page, until there are target of them. */
    private fun items(api: ReelFetcher, source: String, target: Int, store: Store): List<ReelItem> {
        if (source.startsWith("code:")) return listOfNotNull(api.fetchByCode(source.substringAfter("code:")))
        // Followed creators share the count, each with their own feed.
        val feeds = if (source == "creators") Creators.list(this).map { "user:" + it.id } else listOf(source)
        val per = if (feeds.isEmpty()) 0 else (target + feeds.size - 1) / feeds.size
        val out = LinkedHashMap<String, ReelItem>()
        for (feed in feeds) {
            var cursor: String? = null
            var got = 0
            var pages = 0
            while (got < per && out.size < target && pages++ < 30) {
                val page = api.loadFeed(feed, cursor, emptyList<String>())
                for (r in page.items.filterIsInstance<ReelItem>()) if (got < per && !store.has(r.code) && out.put(r.code, r) == null) got++
                cursor = page.cursor
                if (cursor.isNullOrEmpty()) break
            }
        }
        return out.values.toList()
    }

    private fun finish(source: String, done: Int, target: Int, msg: String) {
        DlState.flow.value = DlStatus(false, done, target, msg, source)
        notify(NotificationCompat.Builder(this, "dl").setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("8xInsta").setContentText(msg).setContentIntent(openApp()).setAutoCancel(true).build())
    }

    private fun notification(title: String, done: Int, target: Int) = NotificationCompat.Builder(this, "dl")
        .setSmallIcon(android.R.drawable.stat_sys_download)
        .setContentTitle(title)
        .setContentText("$done / $target")
        .setProgress(target, done, target == 0)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setContentIntent(openApp())
        .build()

    /** A tap opens the app on the Downloads tab. */
    private fun openApp() = PendingIntent.getActivity(this, 11,
        (packageManager.getLaunchIntentForPackage(packageName) ?: Intent()).putExtra("tab", 2).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE)

    private fun notify(n: android.app.Notification) = (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(1, n)

    override fun onCreate() {
        super.onCreate()
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (nm.getNotificationChannel("dl") == null) nm.createNotificationChannel(NotificationChannel("dl", "Downloads", NotificationManager.IMPORTANCE_LOW))
    }

    override fun onDestroy() {
        scope.cancel()
        // A run cut short (stopService) must not leave the state "running".
        if (DlState.flow.value.running) DlState.flow.value = DlState.flow.value.copy(running = false)
        super.onDestroy()
    }
}

/** A fetched reel in the shape Fetch.reel stores. */
internal fun ReelItem.toReel() = Reel(code, user, caption, videoUrl, likes, thumbnail, avatar, pk, uid)
