/*
 * Measures an edge as another EdgeSize's measured size plus a fixed offset, never below zero.
 * Chains of offsets are collapsed at construction, so the wrapped edge is never itself an
 * OffsetEdge and equality compares the flattened form.
 */
package app.core;

import android.graphics.RectF;

import java.util.Arrays;

/**
 * Represents an edge size obtained by applying an offset to an EdgeSize instance.
 */
public final class OffsetEdge implements EdgeSize {
    //region Data storage
    /**
     * The EdgeSize instance whose size to offset.
     */
    public final EdgeSize edge;

    /**
     * The offset to apply to the EdgeSize instance.
     */
    public final float offset;
    //endregion

    //region Init
    /**
     * Initializes the instance. Nested offset edges are folded into a single offset.
     *
     * @param offset The offset to apply to the EdgeSize instance.
     * @param edge The EdgeSize instance whose size to offset.
     */
    public OffsetEdge(float offset, EdgeSize edge) {
        // Unwrapping sums the offsets: OffsetEdge(2, OffsetEdge(3, e)) stores offset 5 around e,
        // so measure makes a single call on e.
        while (edge instanceof OffsetEdge) {
            OffsetEdge nestedEdge = (OffsetEdge)edge;
            offset += nestedEdge.offset;
            edge = nestedEdge.edge;
        }

        this.offset = offset;
        this.edge = edge;
    }
    //endregion

    //region Calculations
    @Override
    public float measure(RectF containingRect) {
        // Clamps at zero: if the wrapped edge measures 4 and the offset is -10, the result is 0,
        // not -6.
        return Math.max(0.0f, this.edge.measure(containingRect) + this.offset);
    }
    //endregion

    //region Comparison and hashing
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OffsetEdge)) {
            return false;
        }
        OffsetEdge other = (OffsetEdge)obj;
        // Because nesting is folded at construction, OffsetEdge(1, OffsetEdge(1, e)) and
        // OffsetEdge(2, e) compare equal here.
        return this.edge.equals(other.edge) && this.offset == other.offset;
    }

    @Override
    public int hashCode() {
        return (Arrays.hashCode(new Object[] { this.edge, Float.valueOf(this.offset) }));
    }
    //endregion
}
