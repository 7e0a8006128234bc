/*
 * Foreground service that keeps reel playback running in the background and takes "stop" and
 * "toggle" actions from its start intents. It shares the static PlaybackState with the player:
 * playing is cleared whenever the service stops, fails to enter the foreground or loses its task.
 * activeHolder is a Reference to the current ReelPlayerView, which is paused when the task is
 * removed.
 */
package com.melbevel.insta;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.ref.Reference;

import app.core.Localizer;
import app.core.Logger;
import app.core.NotificationHelper;
import app.core.PlaybackState;
import app.core.ReelPlayerView;
import app.core.RunnableTask;
import app.core.ToggleRunnable;

public final class PlaybackService extends Service {

    public static final int defaultFlag = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final IBinder onBind(Intent p0) {
        return null;
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        Reference reference = PlaybackState.activeHolder;
        // The reference may already be cleared; the flag is reset and the service stops anyway.
        ReelPlayerView holder = reference != null ? (ReelPlayerView) reference.get() : null;
        if (holder != null) {
            holder.pausePlayback();
        }
        PlaybackState.playing = false;
        stopSelf();
    }

    @Override
    public final void onDestroy() {
        PlaybackState.playing = false;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int i1, int i2) {
        Localizer.loadLanguage(this);
        Notification notification = PlaybackState.buildNotification(this);
        // Entering the foreground is tried on every start command; if it throws, playing is
        // cleared and the service stops without reading the action.
        try {
            // From API 29 the foreground start goes through NotificationHelper.
            if (Build.VERSION.SDK_INT >= 29) {
                NotificationHelper.startForeground(this, notification);
            } else {
                startForeground(5, notification);
            }
        } catch (Exception e) {
            Logger logger = Logger.instance;
            logger.log("bg audio fg fail: " + e.getMessage());
            PlaybackState.playing = false;
            stopSelf();
            return 2;
        }
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // Actions are matched by hash code and then confirmed with equals; unknown actions and
            // null intents only post the foreground notification, and matched actions run on the
            // main thread.
            int hashCode = action.hashCode();
            if (hashCode != -868304044) {
                if (hashCode == 3540994 && action.equals("stop")) {
                    mainHandler.post(new RunnableTask(this, 20));
                }
            } else if (action.equals("toggle")) {
                mainHandler.post(new ToggleRunnable(0));
            }
        }
        return 2;
    }
}
