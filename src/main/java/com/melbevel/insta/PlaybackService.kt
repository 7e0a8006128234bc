/*
 * A started foreground service that keeps background audio alive while it shows a media
 * notification. notif builds that notification, and its Play/Pause and Stop buttons send "toggle"
 * and "stop" intents back to this same service. Every onStartCommand first promotes the service
 * with that notification, and only then queues the requested player call on the main looper. The
 * player is always reached through BgAudio.current(). Each way the service can end calls
 * BgAudio.markStopped. START_NOT_STICKY means the system does not recreate the service after
 * killing it.
 */
package com.melbevel.insta

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat

/**
 * Background audio ke liye foreground service — notification me
 * play/pause aur stop controls dikhati hai.
 */
class PlaybackService : Service() {
    /**
     * Player calls are posted here, so they run after the foreground promotion and after
     * onStartCommand returns.
     */
    private val main = Handler(Looper.getMainLooper())

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        T.load(this)
        // startForeground jaldi — startForegroundService() ke baad 5 sec
        // me nahi kiya to crash hoga.
        val n = notif(this)
        // On Android 12 and later, startForeground can throw when the app is not allowed to start
        // a foreground service. In that case playback is marked stopped and the service ends
        // without acting on the intent.
        try {
            // Every start reuses id 5, so each call replaces the existing notification rather than
            // adding a new one. From API 29 the media-playback type is passed explicitly.
            if (Build.VERSION.SDK_INT >= 29) startForeground(5, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
            else startForeground(5, n)
        } catch (e: Exception) {
            Diag.log("bg audio fg fail: ${e.message}")
            BgAudio.markStopped()
            stopSelf()
            return START_NOT_STICKY
        }
        // A null intent or an unknown action only re-posts the notification.
        when (intent?.action) {
            // Player ka kaam main thread par chalao.
            "toggle" -> main.post { BgAudio.current()?.togglePlay() }
            "stop" -> main.post {
                BgAudio.current()?.pause()
                BgAudio.markStopped()
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    // App recents se swipe ho to playback rok kar service band karo.
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Removing the task from recents ends background playback in the same way as the Stop
        // action, except that the notification is left to service teardown.
        BgAudio.current()?.pause()
        BgAudio.markStopped()
        stopSelf()
    }

    override fun onDestroy() {
        // This runs on every destroy, including one the system starts, so BgAudio never keeps a
        // stopped service marked as running.
        BgAudio.markStopped()
        super.onDestroy()
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /**
         * The channel is created only the first time, when the lookup finds none. IMPORTANCE_LOW
         * keeps updates silent.
         */
        fun notif(c: Context): Notification {
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (nm.getNotificationChannel("play") == null) {
                val ch = NotificationChannel("play", "Background audio", NotificationManager.IMPORTANCE_LOW)
                ch.setShowBadge(false)
                nm.createNotificationChannel(ch)
            }
            val view = BgAudio.current()
            // With no current view, playing is false and the title falls back to the app name.
            val playing = view?.isPlaying() == true
            // Request codes 30, 31 and 32 keep the three PendingIntents separate. FLAG_IMMUTABLE
            // is required when targeting Android 12 and later.
            val open = PendingIntent.getActivity(c, 30,
                Intent().setClassName(c, "com.melbevel.insta.MainActivity").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE)
            val toggle = PendingIntent.getService(c, 31,
                Intent(c, PlaybackService::class.java).setAction("toggle"), PendingIntent.FLAG_IMMUTABLE)
            val rel = PendingIntent.getService(c, 32,
                Intent(c, PlaybackService::class.java).setAction("stop"), PendingIntent.FLAG_IMMUTABLE)
            return NotificationCompat.Builder(c, "play")
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setColor(Pal.accent)
                .setContentTitle(view?.title() ?: "8xInsta")
                .setContentText(T.t(if (playing) "Reel chal rahi hai 🎵" else "Ruki hui hai",
                    if (playing) "Reel playing 🎵" else "Paused"))
                .setContentIntent(open)
                .setOngoing(true)  // swipe se na hate
                .setOnlyAlertOnce(true)
                .setSilent(true)
                .addAction(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play,
                    T.t(if (playing) "Pause" else "Play", if (playing) "Pause" else "Play"), toggle)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                    T.t("Band karo", "Stop"), rel)
                .build()
        }
    }
}
