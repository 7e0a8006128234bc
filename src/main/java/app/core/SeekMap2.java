/*
 * Implements SeekMap in three ways, chosen by kind: 0 combines several per-track maps, 1 looks up
 * a sample table at a fixed rate, and 2 returns one fixed pair of seek points. The type of source
 * must match kind. timeOffset is returned as the duration for kinds 0 and 2, and for kind 1 it is
 * added to every byte position.
 */
package app.core;

public class SeekMap2 implements SeekMap {
    public int kind;
    public final long timeOffset;

    public final Object source;
    public SeekMap2(long timeOffset) {
        this(timeOffset, 0L);
    }

    public SeekMap2(int kind, long timeOffset, Object source) {
        this.kind = kind;
        this.source = source;
        this.timeOffset = timeOffset;
    }

    public SeekMap2(long timeOffset, long l) {
        this.kind = 2;
        this.timeOffset = timeOffset;
        // With l equal to 0, both points are SeekPoint.START; otherwise both points are at time 0
        // and byte position l. The one-argument constructor passes 0.
        SeekPoint start = (l == 0L) ? SeekPoint.START : new SeekPoint(0L, l);
        this.source = new SeekPoints(start, start);
    }

    @Override
    public final boolean isSeekable() {
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                // Kind 2 reports itself as not seekable, and getSeekPoints always returns its
                // fixed points.
                return false;
        }
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        switch (this.kind) {
            case 0:
                CompositeSeekMap compositeSeekMap = (CompositeSeekMap) this.source;
                SeekPoints best = compositeSeekMap.tracks[0].seekPointsAt(timeUs);
                for (int i = 1; i < compositeSeekMap.tracks.length; i++) {
                    SeekPoints candidate = compositeSeekMap.tracks[i].seekPointsAt(timeUs);
                    // Keeps the candidate with the smallest first byte position, so a single seek
                    // lands no later than any track needs.
                    if (candidate.first.position < best.first.position) {
                        best = candidate;
                    }
                }
                return best;
            case 1:
                ChunkSeekMap seekMap = (ChunkSeekMap) this.source;
                ViewFactory.checkNotNull(seekMap.sampleTable);
                SampleTable table = seekMap.sampleTable;
                long[] times = (long[]) table.times;
                // The time is scaled into table units and clamped to the range 0 to frameCount-1.
                // For example, rate 1000 and timeUs 2,500,000 give a target of 2500, and a floor
                // search over {0,1000,2000,3000} gives index 2 (time 2000).
                int index = Debug2.binarySearchFloor(times, Debug2.constrainValue((seekMap.rate * timeUs) / 1000000, 0L, seekMap.frameCount - 1), false);
                long time = index == -1 ? 0 : times[index];
                long[] positions = (long[]) table.positions;
                long position = index != -1 ? positions[index] : 0;
                // Converts the table time back to microseconds and shifts the position by
                // timeOffset; index -1 gives time 0 and position 0 before the shift.
                SeekPoint point = new SeekPoint((time * 1000000) / seekMap.rate, timeOffset + position);
                // An exact hit or the last entry gives a single point. Otherwise the next entry
                // becomes the second point: in the example, index 3 at 3,000,000 µs. With index
                // -1, the next entry is entry 0.
                if (point.timeUs == timeUs || index == times.length - 1) {
                    return new SeekPoints(point, point);
                }
                int next = index + 1;
                return new SeekPoints(point, new SeekPoint((times[next] * 1000000) / seekMap.rate, timeOffset + positions[next]));
            default:
                return (SeekPoints) this.source;
        }
    }

    @Override
    public final long getDurationUs() {
        switch (this.kind) {
            case 0:
                return timeOffset;
            case 1:
                return ((ChunkSeekMap) this.source).durationUs();
            default:
                return timeOffset;
        }
    }
}
