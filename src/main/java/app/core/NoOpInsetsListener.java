/*
 * Insets listener that returns the given insets unchanged.
 */
package app.core;

public final class NoOpInsetsListener implements InsetsListener {
    @Override
    public Insets apply(Insets insets) {
        return insets;
    }
}
