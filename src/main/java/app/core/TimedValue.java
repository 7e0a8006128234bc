/*
 * Immutable record of a TimeWindow with its start and end times; the constructor does not check
 * that start precedes end.
 */
package app.core;

public final class TimedValue {

    public final TimeWindow window;

    public final long startTime;

    public final long endTime;

    public TimedValue(TimeWindow window, long startTime, long endTime) {
        this.window = window;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
