/*
 * Splits input.input into the ranges between the delimiter matches that nextMatch finds, and works
 * out each range only when hasNext or next asks for it. The last range runs from the end of the
 * final match to the end of the string.
 */
package app.core

/** Lazy iterator over the ranges between successive delimiter matches. */
class MatchRangeIterator(private val input: MatchSequence) : Iterator<IntRange> {
    private var state = -1 // -1 unknown, 0 done, 1 pending
    private var nextIndex = 0
    private var matchStart = 0
    private var counter = 0
    private var nextItem: IntRange? = null

    init {
        matchStart = input.start.coerceIn(0, input.input.length)
        nextIndex = matchStart
    }

    private fun computeNext() {
        if (nextIndex < 0) {
            state = 0; nextItem = null; return
        }
        val lim = input.limit
        // With limit 3, the third computation returns the rest of the input as its final range, so
        // at most limit ranges are produced.
        if (lim > 0 && ++counter >= lim || nextIndex > input.input.length) {
            nextItem = IntRange(matchStart, input.input.lastIndex)
            nextIndex = -1
        } else {
            val m = input.nextMatch.invoke(input.input, nextIndex)
            if (m == null) {
                nextItem = IntRange(matchStart, input.input.lastIndex)
                nextIndex = -1
            } else {
                val idx = m.first
                val len = m.second
                nextItem = matchStart until idx
                matchStart = idx + len
                // An empty match moves the search forward by one so that the same spot is not
                // matched again. For example, an empty match at 2 makes a range ending at 1,
                // starts the next range at 2 and searches from 3.
                nextIndex = matchStart + if (len == 0) 1 else 0
            }
        }
        state = 1
    }

    override fun hasNext(): Boolean {
        if (state == -1) computeNext()
        return state == 1
    }

    override fun next(): IntRange {
        if (state == -1) computeNext()
        if (state == 0) throw NoSuchElementException()
        val result = nextItem!!
        nextItem = null
        // Setting the state to -1 makes the next hasNext or next call compute a new range.
        state = -1
        return result
    }
}
