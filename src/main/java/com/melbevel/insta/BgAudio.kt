package com.melbevel.insta

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import app.core.ReelPlayerView
import java.lang.ref.WeakReference

/** Background audio — jo reel play hui usne claim kiya; naya claim kare to purana
 *  pause ho jaye. Ek waqt mein ek hi aawaz. */
object BgAudio {
    /**
     * A weak reference, so this object doesn't keep a destroyed view alive.
     */
    private var active: WeakReference<ReelPlayerView>? = null
    private var running = false

    fun current(): ReelPlayerView? = active?.get()

    fun claim(v: ReelPlayerView) {
        // The old player is paused before the switch, so only one plays.
        active?.get().let { old -> if (old != null && old !== v) old.pause() }
        active = WeakReference(v)
        if (running) update(v.context)
    }

    fun release(v: ReelPlayerView) {
        // Only the current claimer can release. A view that was already replaced is ignored.
        if (active?.get() === v) {
            active = null
            stopService(v.context)
        }
    }

    fun startService(c: Context) {
        // The running flag stops a second startForegroundService. If already running, only the
        // notification is refreshed.
        if (running) { update(c); return }
        try {
            c.startForegroundService(Intent(c, PlaybackService::class.java))
            running = true
        } catch (e: Exception) {
            Diag.log("bg audio start fail: ${e.message}")
        }
    }

    fun stopService(c: Context) {
        if (!running) return
        running = false
        try { c.stopService(Intent(c, PlaybackService::class.java)) } catch (_: Exception) {}
    }

    fun update(c: Context) {
        if (!running) return
        try {
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Posting again under the same id replaces the notification instead of adding one.
            nm.notify(5, PlaybackService.notif(c))
        } catch (_: Exception) {}
    }

    /** running flag reset, service ko band kiye bina */
    fun markStopped() { running = false }
}
