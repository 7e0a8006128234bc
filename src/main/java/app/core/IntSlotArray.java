/*
 * Ten int slots with a bitmask recording which have been set; put ignores indexes outside 0–9.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class IntSlotArray {

    public final int[] values = new int[10];
    public int mask;

    public IntSlotArray() {
    }

    // slot 7 overrides the default limit when it has been set
    public int getCapacityLimit() {
        return (mask & 0x80) != 0 ? values[7] : 0xFFFF;
    }

    /**
     * Copies only the slots marked in source's mask, so slots set here but unset in source keep
     * their values; for example, a source with only slot 7 set copies just that slot.
     */
    public void copyFrom(IntSlotArray source) {
        Intrinsics.checkNotNullParameter(source, "source");

        for (int index = 0; index < values.length; index++)
            if ((source.mask & (1 << index)) != 0)
                put(index, source.values[index]);

    }

    public void put(int index, int value) {
        if (index < 0 || index >= values.length)
            return;

        mask |= (1 << index);
        values[index] = value;
    }
}
