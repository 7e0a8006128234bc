/*
 * Provides one read-only iterator over three kinds of source, with the source fixed at
 * construction in `state` and its object held in `captured`. `current` and `index` mean different
 * things per source. For state 0 they are the last generated value and a stage flag. For state 1
 * they are the lazily made entry iterator and a countdown position in `entryList`. For state 2
 * they are the wrapped iterator and the count of elements it has consumed. Both `hasNext` and
 * `next` branch on `state`, and `remove` always throws.
 */
package app.core

import java.util.NoSuchElementException

/**
 * Iterator shared by three sources: a generator sequence ([state] 0), a map
 * followed by a list walked backwards ([state] 1) and an index window over a
 * sequence ([state] 2).
 */
class SequenceIterator : MutableIterator<Any?> {
    val state: Int
    val captured: Any
    var current: Any? = null
    var index: Int = 0

    constructor(f: HashtagMatches) {
        state = 0
        captured = f
        // -2 marks "not started", so the first `advance` calls `initialValue` rather than
        // `nextValue`.
        index = -2
    }

    constructor(list: ReadOnlyMap<*, *>) {
        state = 1
        captured = list
        // Starts one past the last list position, so the list is read from `size - 1` down to 0.
        index = list.entryList.size
    }

    constructor(st: SubsequenceSource) {
        state = 2
        captured = st
        current = st.sequence.iterator()
    }

    /**
     * Stage flag after this call is 1 when a value is ready and 0 when the generator returned
     * null, which ends the sequence. For example, if `initialValue` gives 5, `current` becomes 5
     * and `index` becomes 1.
     */
    fun advance() {
        val c = captured as HashtagMatches
        val stop = if (index == -2) c.initialValue.invoke() else c.nextValue.invoke(current!!)
        current = stop
        index = if (stop == null) 0 else 1
    }

    /**
     * Creates the entry iterator only on first use and keeps it in `current`, so later calls go on
     * from where the previous one stopped.
     */
    fun entryIterator(): Iterator<*> {
        val c = captured as ReadOnlyMap<*, *>
        var ei = current
        if (ei == null) {
            ei = c.entryMap.entries.iterator()
            current = ei
        }
        return ei as Iterator<*>
    }

    override fun hasNext(): Boolean = when (state) {
        0 -> {
            if (index < 0) {
                advance()
            }
            // Calling `hasNext` again while a value is pending does not generate another value,
            // because `index` stays 1 until `next` takes it.
            index == 1
        }
        1 -> {
            val list = captured as ReadOnlyMap<*, *>
            val pos = index
            // Reports true while list positions remain, even before the map entries are used up.
            if (pos > 0 && pos <= list.entryList.size) true
            else entryIterator().hasNext()
        }
        else -> {
            val c = captured as SubsequenceSource
            val ei = current as Iterator<*>
            // Skips elements until `startIndex` elements have been consumed, or the source runs
            // out first. With start 2 and end 4, elements 0 and 1 are skipped and 2 and 3 are
            // returned.
            while (true) {
                val pos = index
                if (pos >= c.startIndex) {
                    break
                }
                if (ei.hasNext()) {
                    ei.next()
                    index++
                } else {
                    break
                }
            }
            if (index < c.endIndex) {
                ei.hasNext()
            } else {
                false
            }
        }
    }

    override fun next(): Any? = when (state) {
        0 -> {
            if (index < 0) {
                advance()
            }
            if (index == 0) {
                throw NoSuchElementException()
            }
            val e = current
            // -1 tells the next `advance` to call `nextValue` with the value just returned.
            index = -1
            e as Any
        }
        1 -> {
            val c = captured as ReadOnlyMap<*, *>
            val ei = entryIterator()
            // Map entries come first. Only once they are used up is `entryList` read backwards,
            // one position per call.
            if (ei.hasNext()) {
                ei.next()
            } else {
                val pos = index
                index = pos - 1
                c.entryList[pos - 1]
            }
        }
        else -> {
            val c = captured as SubsequenceSource
            val ei = current as Iterator<*>
            while (true) {
                val pos = index
                if (pos >= c.startIndex) {
                    break
                }
                if (ei.hasNext()) {
                    ei.next()
                    index++
                } else {
                    break
                }
            }
            if (index < c.endIndex) {
                // Counts the returned element so that iteration stops once `index` reaches
                // `endIndex`.
                index++
                ei.next()
            } else {
                throw NoSuchElementException()
            }
        }
    }

    override fun remove() {
        when (state) {
            1 -> throw UnsupportedOperationException()
            else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }
}
