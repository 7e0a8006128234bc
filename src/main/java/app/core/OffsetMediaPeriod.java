/*
 * Wraps another media period whose timeline starts offsetUs later. Positions passed in have
 * offsetUs subtracted before they reach the wrapped period, and positions it returns have offsetUs
 * added back. prepare stores the caller's callback and registers this wrapper as the wrapped
 * period's callback, so events come back to the caller with this wrapper as the source. prepare
 * must therefore run first, or callback is null. Sample streams are unwrapped for the wrapped
 * period and rewrapped with the same offset afterwards.
 */
package app.core;

public final class OffsetMediaPeriod implements ResultEvent, EventSink {
   public final ResultEvent mediaPeriod;
   public final long offsetUs;
   public EventSink callback;

   public OffsetMediaPeriod(ResultEvent mediaPeriod, long offsetUs) {
      this.mediaPeriod = mediaPeriod;
      this.offsetUs = offsetUs;
   }

   @Override
   public final boolean isLoading() {
      return this.mediaPeriod.isLoading();
   }

   @Override
   public final void onStart(LoadingSource source) {
      // The source argument is ignored, and the listener is told about this wrapper instead.
      this.callback.onStart(this);
   }

   @Override
   public final long getAdjustedSeekPositionUs(long positionUs, SeekParams params) {
      long offset = this.offsetUs;
      // With offsetUs 1000000, a request for 5000000 reaches the wrapped period as 4000000, and
      // its answer of 4000000 returns as 5000000.
      return this.mediaPeriod.getAdjustedSeekPositionUs(positionUs - offset, params) + offset;
   }

   @Override
   public final void onFinish(ResultEvent period) {
      this.callback.onFinish(this);
   }

   @Override
   public final boolean continueLoading(LoadRequestInfo info) {
      // Speed and rebuffer time pass through unchanged; only the position is shifted.
      LoadRequestInfoBuilder builder = new LoadRequestInfoBuilder();
      builder.playbackSpeed = info.playbackSpeed;
      builder.lastRebufferRealtimeMs = info.lastRebufferRealtimeMs;
      builder.positionUs = info.positionUs - this.offsetUs;
      LoadRequestInfo shifted = new LoadRequestInfo(builder);
      return this.mediaPeriod.continueLoading(shifted);
   }

   @Override
   public final long getBufferedPositionUs() {
      long position;
      // Long.MIN_VALUE is passed through unshifted, so the sentinel is not turned into an ordinary
      // position.
      return (position = this.mediaPeriod.getBufferedPositionUs()) != Long.MIN_VALUE ? this.offsetUs + position : Long.MIN_VALUE;
   }

   @Override
   public final long getNextLoadPositionUs() {
      long position;
      // The sentinel here is Long.MIN_VALUE + 1, and it is likewise returned unshifted.
      return (position = this.mediaPeriod.getNextLoadPositionUs()) != -9223372036854775807L ? this.offsetUs + position : -9223372036854775807L;
   }

   @Override
   public final TrackGroupList getTrackGroups() {
      return this.mediaPeriod.getTrackGroups();
   }

   @Override
   public final long selectTracks(SelectedTrack[] selections, boolean[] mayRetainFlags, SampleSource[] streams, boolean[] resetFlags, long positionUs) {
      SampleSource[] childStreams = new SampleSource[streams.length];
      int index = 0;

      // Every non-null stream must be an OffsetSampleSource. Its inner source is handed down, and
      // null stays null.
      while(streams.length > index) {
         OffsetSampleSource wrapped = (OffsetSampleSource)streams[index];
         SampleSource child = null;
         if (wrapped != null) {
            child = wrapped.source;
         }

         childStreams[index] = child;
         ++index;
      }

      long offset = this.offsetUs;
      long result = this.mediaPeriod.selectTracks(selections, mayRetainFlags, childStreams, resetFlags, positionUs - offset);

      // A cleared slot becomes null, an unchanged inner stream keeps its existing wrapper, and a
      // new inner stream gets a fresh wrapper with this offset.
      for (int i = 0; streams.length > i; ++i) {
         SampleSource child = childStreams[i];
         if (child == null) {
            streams[i] = null;
         } else {
            SampleSource current = streams[i];
            if (current == null || ((OffsetSampleSource)current).source != child) {
               streams[i] = new OffsetSampleSource(child, offset);
            }
         }
      }

      return result + offset;
   }

   @Override
   public final long readDiscontinuity() {
      long position;
      if ((position = this.mediaPeriod.readDiscontinuity()) != Long.MIN_VALUE) {
         return position + this.offsetUs;
      } else {
         return Long.MIN_VALUE;
      }
   }

   @Override
   public final void maybeThrowPrepareError() {
      this.mediaPeriod.maybeThrowPrepareError();
   }

   @Override
   public final void discardBuffer(long positionUs, boolean toKeyframe) {
      positionUs -= this.offsetUs;
      this.mediaPeriod.discardBuffer(positionUs, toKeyframe);
   }

   @Override
   public final long seekToUs(long positionUs) {
      long offset = this.offsetUs;
      return this.mediaPeriod.seekToUs(positionUs - offset) + offset;
   }

   @Override
   public final void reevaluateBuffer(long positionUs) {
      positionUs -= this.offsetUs;
      this.mediaPeriod.reevaluateBuffer(positionUs);
   }

   @Override
   public final void prepare(EventSink callback, long positionUs) {
      this.callback = callback;
      positionUs -= this.offsetUs;
      this.mediaPeriod.prepare(this, positionUs);
   }
}
