/*
 * A Sequence whose iterator depends on type. Type 0 walks an array, 1 uses an Iterable's own
 * iterator, 2 wraps another Sequence's iterator in IteratorWrapper, and 3 builds a LazyIterator
 * over this adapter.
 */
package app.core;

import java.util.Iterator;

public final class IterableAdapter implements Sequence {
    public final int type;
    public final Object source;

    public IterableAdapter(Object obj, int i) {
        this.type = i;
        this.source = obj;
    }

    public final Iterator iterator() {
        switch (this.type) {
            case 0:
                Object[] array = (Object[]) this.source;
                Checks.checkNotNull(array, "array");
                return new ArrayIterator(array);
            case 1:
                return ((Iterable) this.source).iterator();
            case 2:
                return new IteratorWrapper(((Sequence) this.source).iterator());
            case 3:
                return new LazyIterator(this);
            default:
                // The source itself is returned, so every call gets the same Iterator and the
                // sequence can be walked only once.
                return (Iterator) this.source;
        }
    }
}
