/*
 * Implements three flow operators in one collector, chosen by the constructor. KEY_STATE forwards
 * a value only when its selected key differs from the last forwarded key. LAST_ITEM drops values
 * while the predicate holds and then forwards everything. CONTEXT_FLOW hands each value to
 * emitUndispatched with a saved thread context. The mode is fixed at construction, and keyValue,
 * extra and downstream hold a different type in each mode, cast back in emit.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

class FlowOperatorCollector : FlowCollector<Any?> {

    companion object {
        const val KEY_STATE = 0
        const val LAST_ITEM = 1
        const val CONTEXT_FLOW = 2
    }

    private val mode: Int
    private val keyValue: Any?
    private val extra: Any?
    private val downstream: Any?

    constructor(keySelector: DistinctFlowSource, lastKey: MutableRef<Any?>, downstream: FlowCollector<Any?>) {
        mode = KEY_STATE
        keyValue = keySelector
        extra = lastKey
        this.downstream = downstream
    }

    constructor(state: CollectState, downstream: FlowCollector<Any?>, predicate: suspend (Any?) -> Boolean) {
        mode = LAST_ITEM
        keyValue = state
        this.downstream = downstream
        extra = predicate
    }

    constructor(downstream: FlowCollector<Any?>, context: CoroutineContext) {
        mode = CONTEXT_FLOW
        keyValue = context
        // The thread context state is computed once here and reused on every emit.
        extra = threadContextState(context)
        val emitRef: suspend (Any?) -> Unit = { value -> downstream.emit(value) }
        this.downstream = emitRef
    }

    override suspend fun emit(value: Any?) {
        when (mode) {
            KEY_STATE -> {
                val keySelector = keyValue as DistinctFlowSource
                val key = keySelector.keySelector(value)
                val ref = extra as MutableRef<Any?>
                // NOT_SET means no key has been seen yet, so the first value always passes; keys
                // 1, 1, 2 forward the first and third values.
                if (ref.value === ContactsSource.NOT_SET || !keySelector.isEquivalent(ref.value, key)) {
                    ref.value = key
                    (downstream as FlowCollector<Any?>).emit(value)
                }
            }
            LAST_ITEM -> {
                val state = keyValue as CollectState
                // Once the predicate has returned false, the flag stays set and later values no
                // longer call the predicate.
                if (state.triggered) {
                    (downstream as FlowCollector<Any?>).emit(value)
                } else if (!(extra as suspend (Any?) -> Boolean)(value)) {
                    state.triggered = true
                    (downstream as FlowCollector<Any?>).emit(value)
                }
            }
            CONTEXT_FLOW -> {
                emitUndispatched(keyValue as CoroutineContext, value, extra, downstream as suspend (Any?) -> Unit)
            }
        }
    }
}
