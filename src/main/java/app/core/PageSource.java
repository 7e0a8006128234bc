/*
 * Source contract: open returns a TwilightCalculator for a DataSpec read from a position, and
 * reset does nothing unless overridden.
 */
package app.core;

public interface PageSource {
    default void reset() {
    }

    TwilightCalculator open(DataSpec dataSpec, long position);
}
