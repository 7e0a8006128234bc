/*
 * Represents a coroutine context as a chain that leans left: each node adds one element to a
 * `left` context, which is either another node or, at the end, a single element. Lookup, key
 * removal, equality and size all walk this chain iteratively rather than recursively. `fold`
 * visits elements from the innermost left outward.
 */
package app.core

import java.io.Serializable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A coroutine context made of a [left] context with one [element] added to it.
 */
class CombinedContext(
    val element: CoroutineContext.Element,
    val left: CoroutineContext
) : CoroutineContext, Serializable {

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            // Checks the outer element first, so when keys repeat, the element added last wins.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    /**
     * Folds `left` before applying `element`, so for a chain built as a, then b, the visit order
     * is a, then b.
     */
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        // When the key matches, dropping this node leaves exactly `left`.
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returns the same instance when nothing was removed, and collapses to a bare element
            // when only one remains.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    /**
     * Summing makes the hash independent of order, which matches `equals`, since that compares by
     * membership.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    /**
     * Two contexts are equal when they have the same number of elements and every element of one
     * is found by key in the other.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is CombinedContext && other.size() == size() && other.containsAll(this)

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    private fun containsAll(context: CombinedContext): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                // The end of the chain is cast to an element, so this assumes the innermost left
                // is a single element.
                return contains(next as CoroutineContext.Element)
            }
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the node holds `element` and its non-combined end counts as one
        // more. For example, `Combined(c, Combined(b, a))` gives 3.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    override fun toString(): String =
        "[" + fold("") { acc, e -> if (acc.isEmpty()) e.toString() else "$acc, $e" } + "]"
}
