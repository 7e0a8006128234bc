/*
 * Mutable set of flags, a position and lastTime that build copies into a new Snapshot; the
 * no-argument constructor presets lastTime to Long.MIN_VALUE.
 */
package app.core;

public final class SnapshotBuilder {
    public boolean active;
    public boolean finished;
    public long lastTime;
    public boolean paused;
    public long position;

    public SnapshotBuilder() {
        this.lastTime = Long.MIN_VALUE;
    }

    public final Snapshot build() {
        return new Snapshot(this);
    }

    // Leaves lastTime at zero
    public SnapshotBuilder(int i) {
    }
}
