/*
 * Runs a scheduled download outside the UI when its broadcast arrives, applying the same profile,
 * running-download and WiFi-only checks as the activity, but silently. If starting DownloadService
 * throws, it posts a notification whose tap starts the service with the same source and count.
 */
package com.melbevel.insta

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import core.Downloads
import app.core.ErrorLogger
import app.core.FeatureFlags
import app.core.Localizer
import core.creators
import core.hasProfile

// Night download: starts the queued download when the "night" broadcast arrives.
class NightReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        // These run before any check because the receiver can run without MainActivity having
        // loaded the language or installed the logger.
        Localizer.loadLanguage(c)
        ErrorLogger.install(c)
        // Broadcasts with any other action are ignored.
        if (intent.action != "night") return
        if (!hasProfile(c)) return
        if (Downloads.state.value.running) return
        val wifiOnly = FeatureFlags.prefBoolean(c, "wifi_only", false)
        if (wifiOnly) {
            val cm = c.getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            val onWifi = caps != null && (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET))
            // When off WiFi, the download is skipped without a toast or notification.
            if (!onWifi) return
        }
        // "creators" is kept only when the creators list is non-empty; every other value, or
        // creators with an empty list, becomes "reels".
        val src = FeatureFlags.prefString(c, "night_src", "reels")
            .let { if (it == "creators" && creators(c).isNotEmpty()) "creators" else "reels" }
        try {
            // A non-numeric count falls back to 100, so "abc" gives 100.
            val count = FeatureFlags.prefString(c, "night_count", "100").toIntOrNull() ?: 100
            DownloadService.startQueued(c, src, count, false)
        } catch (e: Exception) {
            // service could not be started: post a notification that starts it on tap
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The "dl" channel is created only if it is missing, with low importance.
            if (nm.getNotificationChannel("dl") == null) nm.createNotificationChannel(NotificationChannel("dl", "Downloads", NotificationManager.IMPORTANCE_LOW))
            val count = (c.getSharedPreferences("settings", 0).getString("night_count", "100") ?: "100").toIntOrNull() ?: 100
            // Tapping starts DownloadService as a foreground service with the "source" and "count"
            // extras; FLAG_IMMUTABLE keeps those extras from being changed by the sender.
            val piNow = PendingIntent.getForegroundService(c, 12, Intent(c, DownloadService::class.java).putExtra("source", src).putExtra("count", count),
                PendingIntent.FLAG_IMMUTABLE)
            // The fixed id 3 makes a later fallback notification replace an earlier one, and
            // auto-cancel removes it once tapped.
            nm.notify(3, NotificationCompat.Builder(c, "dl")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("8xInsta")
                .setContentText(Localizer.translate("Night download ready hai. Shuru karne ke liye dabao", "Night download is ready. Tap to start"))
                .setContentIntent(piNow)
                .setAutoCancel(true)
                .build())
        }
    }
}
