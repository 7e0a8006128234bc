/*
 * Runs the action on a SavedState built from the wrapped collector and the current coroutine
 * context, calls releaseIntercepted on it afterwards even on failure, then repeats for a nested
 * SafeFlowCollector.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

/** Collector that runs [action] on a safe collector when subscribed, then lets a wrapped [SafeFlowCollector] do the same. */
class SafeFlowCollector(
    private val collector: FlowCollector<Any?>,
    private val action: suspend FlowCollector<Any?>.() -> Unit
) : FlowCollector<Any?> {
    suspend fun collect() {
        val saved = SavedState(collector, coroutineContext)
        try {
            action.invoke(saved)
        } finally {
            saved.releaseIntercepted()
        }
        // Skipped when the action throws.
        val inner = collector
        if (inner is SafeFlowCollector) inner.collect()
    }

    override suspend fun emit(value: Any?) = collector.emit(value)
}
