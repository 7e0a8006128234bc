/*
 * Abstract subtype of ViewFactory that adds no members of its own.
 */
package app.core;

public abstract class ReadOnlyListBase extends ViewFactory {
}
