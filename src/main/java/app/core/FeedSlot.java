/*
 * Immutable holder of a slot's position, required count and enabled flag; note that the
 * constructor takes the count before the position.
 */
package app.core;

public final class FeedSlot {
    public final int requiredCount;
    public final boolean enabled;
    public final int position;

    public FeedSlot(int requiredCount, int position, boolean enabled) {
        this.requiredCount = requiredCount;
        this.enabled = enabled;
        this.position = position;
    }
}
