/*
 * Thrown by GuestFeedLoader when a logged-out fetch must stop (today's budget used up, backoff,
 * or a source that needs a login); the message is shown to the user as it is.
 */
package app.core;

public class StopException extends Exception {
    public StopException(String message) {
        super(message);
    }
}
