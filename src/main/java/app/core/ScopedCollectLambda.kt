/*
 * Collects flow.flow in the given scope through a ScopedFlowCollector, with a fresh job holder per
 * call, so separate invocations never cancel each other's work.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector

class ScopedCollectLambda(
    private val flow: FlowSource,
    private val collector: FlowCollector<Any?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val holder = MutableRef<Job?>(null)
        val scopedCollector = ScopedFlowCollector(holder, scope, flow, collector)
        flow.flow.collect(scopedCollector)
    }
}
