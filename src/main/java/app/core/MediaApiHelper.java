/*
 * Static pass-through helpers that each make exactly one call on an Android platform object:
 * track-change and playback-metrics builders, new playback error, metrics and state event
 * builders, a JobInfo builder and an attached surface control. None of them checks its arguments
 * or the running API level, so callers must only invoke them where the platform provides these
 * classes. Values such as sample rate, playback type, stream source and stream type are forwarded
 * unchanged; any validation is left to the platform builders.
 */
package app.core;

import android.app.job.JobInfo;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class MediaApiHelper {
    public static void setAudioSampleRate(TrackChangeEvent.Builder builder, int i) {
        builder.setAudioSampleRate(i);
    }

    /**
     * Always passes true; this helper offers no way to clear the expedited flag once set.
     */
    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setLanguage(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguage(str);
    }

    public static void setLanguageRegion(TrackChangeEvent.Builder builder, String str) {
        builder.setLanguageRegion(str);
    }

    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long value) {
        builder.setMediaDurationMillis(value);
    }

    public static void setNetworkBytesRead(PlaybackMetrics.Builder builder, long value) {
        builder.setNetworkBytesRead(value);
    }

    public static void setNetworkTransferDurationMillis(PlaybackMetrics.Builder builder, long value) {
        builder.setNetworkTransferDurationMillis(value);
    }

    public static void setPlaybackType(PlaybackMetrics.Builder builder, int i) {
        builder.setPlaybackType(i);
    }

    public static void setStreamSource(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamSource(i);
    }

    public static void setStreamType(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamType(i);
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackMetrics.Builder newPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * The platform applies the transaction together with the next drawn frame of the attached
     * surface instead of immediately.
     */
    public static void applyTransactionOnDraw(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
