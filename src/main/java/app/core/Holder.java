/*
 * Carries a single WrappedValue, set at construction and never replaced.
 */
package app.core;

public final class Holder {
    public final WrappedValue wrapped;

    public Holder(WrappedValue wrappedValue) {
        this.wrapped = wrappedValue;
    }
}
