/*
 * Immutable pairing of two tracks with an index.
 */
package app.core;

public final class TrackPair {

    public final Track first;

    public final Track second;

    public final int index;

    // true when both refer to the same instance
    public final boolean same;

    public TrackPair(Track first, Track second, int index) {
        this.first = first;
        this.second = second;
        this.index = index;
        // This is a reference comparison, so two equal but distinct tracks give false.
        this.same = (first == second);
    }
}
