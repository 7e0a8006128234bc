/*
 * GuestFeedLoader.loadFeedForSource: neither the server feed pool nor the direct fallback gave
 * reels; the message asks the user to retry later.
 */
package app.core;

public final class FeedUpdatingException extends StopException {
    public FeedUpdatingException(String message) {
        super(message);
    }
}
