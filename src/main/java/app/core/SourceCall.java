/*
 * One logged-out source call of GuestFeedLoader (profile or tag), tried in source-health order;
 * invoke() runs it and returns its answer (a body string or a reel list).
 */
package app.core;

public interface SourceCall {
    Object invoke();
}
