/*
 * Declares callbacks for adding filters, reporting an enabled state and receiving messages.
 */
package app.core;

public interface PlayerCallback {

    void addAll(Filter... filter);

    boolean isEnabled();

    void onMessage(String message);
}
