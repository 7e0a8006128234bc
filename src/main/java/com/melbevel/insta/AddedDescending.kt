package com.melbevel.insta

import kotlin.comparisons.compareValues

// Newest added items first
class AddedDescending : Comparator<Item> {
    /**
     * Swapping a and b reverses the order, so added 5 sorts before added 3.
     */
    override fun compare(a: Item, b: Item) = compareValues(b.added, a.added)
}
