/*
 * Implements the List interface for lists that cannot be changed: every add, remove, set, clear
 * and retain method is final and throws UnsupportedOperationException. Queries are built from
 * elementCount and iteration. size and isEmpty both read elementCount, and iterator, listIterator
 * and subList hand this list to ArrayIterator, ListIteratorImpl and SubListView. So contains,
 * indexOf, lastIndexOf, equals and hashCode all walk those iterators and compare elements with
 * Intrinsics.areEqual.
 */
package app.core;

import kotlin.jvm.internal.CollectionToArray;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList implements List, Collection {
    public abstract int elementCount();

    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /**
     * Linear scan that stops at the first element Intrinsics.areEqual accepts. An empty list returns
     * false without creating an iterator.
     */
    public boolean contains(Object obj) {
        boolean found;
        if (isEmpty()) {
            found = false;
        } else {
            Iterator it = iterator();
            while (true) {
                if (!it.hasNext()) {
                    found = false;
                    break;
                } else if (Intrinsics.areEqual(it.next(), obj)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * An empty argument returns true at once. Otherwise every element goes through contains, so
     * checking m elements against n costs up to m times n comparisons and stops at the first miss.
     */
    public final boolean containsAll(Collection collection) {
        boolean result;
        Intrinsics.checkNotNull(collection, "elements");
        if (collection.isEmpty()) {
            result = true;
        } else {
            Iterator it = collection.iterator();
            while (true) {
                if (!it.hasNext()) {
                    result = true;
                    break;
                } else if (!contains(it.next())) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Any List counts as equal when sizes match and elements match pairwise in order; [1, 2]
     * against [1, 3] fails at the second pair. Sizes are compared first, so otherIterator.next is
     * never called past its end.
     */
    public final boolean equals(Object obj) {
        boolean result;
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        Collection collection = (Collection) obj;
        Intrinsics.checkNotNull(collection, "other");
        if (size() != collection.size()) {
            return false;
        }
        Iterator otherIterator = collection.iterator();
        Iterator ownIterator = iterator();
        while (true) {
            if (!ownIterator.hasNext()) {
                result = true;
                break;
            } else if (!Intrinsics.areEqual(ownIterator.next(), otherIterator.next())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Starts at 1 and folds each element as 31 * h + hash, with null adding 0. For [1, 2]: 31 * 1
     * + 1 = 32, then 32 * 31 + 2 = 994.
     */
    public final int hashCode() {
        int i = 1;
        Iterator it = iterator();
        while (it.hasNext()) {
            Object next = it.next();
            i = (i * 31) + (next != null ? next.hashCode() : 0);
        }
        return i;
    }

    /**
     * Counts positions until the first match and returns -1 when none matches; in [a, b, a], a
     * gives 0.
     */
    public int indexOf(Object obj) {
        Iterator it = iterator();
        int i = 0;
        while (true) {
            if (!it.hasNext()) {
                i = -1;
                break;
            } else if (Intrinsics.areEqual(it.next(), obj)) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    public boolean isEmpty() {
        return elementCount() == 0;
    }

    public Iterator iterator() {
        return new ArrayIterator(this, 0);
    }

    /**
     * Walks backwards from the end. After previous() returns the match, nextIndex() is that
     * element's own index, so in [a, b, a] searching for a gives 2.
     */
    public int lastIndexOf(Object obj) {
        ListIterator listIterator = listIterator(size());
        while (true) {
            if (listIterator.hasPrevious()) {
                if (Intrinsics.areEqual(listIterator.previous(), obj)) {
                    return listIterator.nextIndex();
                }
            } else {
                return -1;
            }
        }
    }

    public final ListIterator listIterator() {
        return new ListIteratorImpl(this, 0);
    }

    public final Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final int size() {
        return elementCount();
    }

    public final List subList(int fromIndex, int toIndex) {
        return new SubListView(this, fromIndex, toIndex);
    }

    public Object[] toArray() {
        return CollectionToArray.toArray(this);
    }

    public final String toString() {
        return CollectionsKt.joinToString(this, ", ", "[", "]", -1, "...", new DispatchFunction(this, 0));
    }

    public final boolean add(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final ListIterator listIterator(int i) {
        return new ListIteratorImpl(this, i);
    }

    public final boolean remove(Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public Object[] toArray(Object[] array) {
        Intrinsics.checkNotNull(array, "array");
        return CollectionToArray.toArray(this, array);
    }
}
