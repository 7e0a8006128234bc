/*
 * Iterates a chain of LinkNode from a start node to an end node, both included, stepping along one
 * of two links, and keeps its position valid when nodes are removed during the walk.
 */
package app.core;

import java.util.Iterator;

public final class NodeIterator extends BaseIterator implements Iterator {

    public LinkNode last;
    // 0 walks forward through c, any other value walks through d
    public final int direction;
    public LinkNode next;

    public NodeIterator(LinkNode from, LinkNode to, int direction) {
        this.direction = direction;
        last = to;
        next = from;
    }

    @Override
    public void remove(LinkNode entry) {
        // When the removed node is the only one left to visit, iteration ends. A removed end node
        // is replaced by its neighbour on the opposite link; for example, walking A→B→C through c
        // and removing C makes B the new end.
        if (last == entry && entry == next) {
            last = null;
            next = null;
        }

        if (last == entry)
            last = startOf(last);

        if (next == entry)
            next = (next == last || last == null) ? null : stepOf(next);

    }

    public LinkNode startOf(LinkNode entry) {

        return switch (direction) {
            case 0 -> entry.d;
            default -> entry.c;
        };
    }

    public LinkNode stepOf(LinkNode node) {

        return switch (direction) {
            case 0 -> node.c;
            default -> node.d;
        };
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        LinkNode entry = next;
        // Reaching last, or having no last at all, ends the walk after this element, so a null end
        // yields just the start node.
        next = (entry == last || last == null) ? null : stepOf(entry);
        return entry;
    }
}
