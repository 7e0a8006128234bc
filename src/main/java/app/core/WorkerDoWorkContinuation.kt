/*
 * Runs the worker's doWork and settles its future with the result, or with any thrown exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import androidx.work.CoroutineWorker

class WorkerDoWorkContinuation(private val worker: CoroutineWorker) {
    suspend fun invokeSuspend() {
        try {
            worker.future.set(worker.doWork())
        } catch (t: Throwable) {
            worker.future.setException(t)
        }
    }
}
