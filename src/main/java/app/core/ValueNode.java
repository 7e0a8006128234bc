/*
 * A fixed-size tree leaf whose boundary, flag, index-range and comparator variants all return the
 * same node unchanged, so only getSize carries data.
 */
package app.core;

import java.util.Comparator;

public final class ValueNode extends TreeNode {
    /**
     * Set once in the constructor and returned unchanged by getSize.
     */
    public final int size;

    public ValueNode(int size) {
        this.size = size;
    }

    @Override
    public final TreeNode withBoundaries(boolean left, boolean right) {
        return this;
    }

    @Override
    public final TreeNode withFlags(boolean left, boolean right) {
        return this;
    }

    @Override
    public final TreeNode withIndexRange(int left, int right) {
        return this;
    }

    @Override
    public final TreeNode withValueComparator(Object left, Object right, Comparator comparator) {
        return this;
    }


    @Override
    public final int getSize() {
        return this.size;
    }
}
