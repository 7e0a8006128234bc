/*
 * Runs the work for each upstream value in its own job, kept in holder between emits. Before
 * launching the next job, it cancels the previous one and waits for it, so at most one runs at a
 * time.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

class ScopedFlowCollector(
    private val holder: MutableRef<Job?>,
    private val scope: CoroutineScope,
    private val flow: FlowSource,
    private val collector: FlowCollector<Any?>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        holder.value?.let { previousJob ->
            previousJob.cancel(ChildCancelledException("Child of the scoped flow was cancelled"))
            // Joining keeps the old job's cleanup from overlapping the new job.
            previousJob.join()
        }
        holder.value = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            emitValue(flow, collector, value)
        }
    }
}
