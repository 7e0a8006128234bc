/*
 * Stateless failure value: all RetryState instances are equal, their hash comes from the class
 * name, and they print as Retry.
 */
package app.core;

public final class RetryState extends FailureBase {
    @Override
    public String toString() {
        return "Retry";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null && RetryState.class == obj.getClass());
    }

    @Override
    public final int hashCode() {
        return RetryState.class.getName().hashCode();
    }
}
