/*
 * Collects the flow through a FlowOperator that shares one CollectState, then always throws
 * NoStackTraceException, even after normal completion.
 */
package app.core

import kotlinx.coroutines.flow.FlowCollector

internal class FlowCollectTask(
    private val flow: FlowBuilder<*>
) {
    suspend fun collectInto(collector: FlowCollector<Any?>) {
        val state = CollectState()
        flow.collect(FlowOperator(state, collector))
        throw NoStackTraceException()
    }
}
