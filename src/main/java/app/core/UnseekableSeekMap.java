/*
 * Reports itself as seekable and answers every seek time with a pair of identical points that join
 * that time with 0.
 */
package app.core;

public final class UnseekableSeekMap implements SeekMapping {
   @Override
   public final boolean isSeekable() {
      return true;
   }

   @Override
   public final SeekPositionPair getSeekPoints(long timeUs) {
      SeekPosition position = new SeekPosition(timeUs, 0L);
      return new SeekPositionPair(position, position);
   }

   // The duration is not known.
   @Override
   public final long getDurationUs() {
      return -9223372036854775807L;
   }
}
