/*
 * Comparator base whose toDescending wraps this comparator in a new ReversedComparator on every
 * call.
 */
package app.core;

import java.util.Comparator;

public abstract class ComparatorBase implements Comparator {
    public ComparatorBase toDescending() {
        return new ReversedComparator(this);
    }
}
