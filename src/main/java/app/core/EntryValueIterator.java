/*
 * Wraps an iterator over map entries so that it yields only each entry's value, through the
 * extract hook of ConvertingIterator.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class EntryValueIterator extends ConvertingIterator {

    public EntryValueIterator(Iterator source) {
        super(source);
    }

    @Override
    public final Object extract(Object entry) {
        // Fails with ClassCastException if the source yields anything other than Map.Entry
        // objects.
        return ((Map.Entry) entry).getValue();
    }
}
