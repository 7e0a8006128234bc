/*
 * Suspends the caller while a ChildJob observer stays registered on the owner, with the observer
 * set up from the up and down events that LifecycleEventMapper derives for STARTED. Cleanup in the
 * finally block cancels whatever job the observer put in ref and then unregisters the observer.
 * The ValueRef holders are filled from inside the suspension so that the finally block can reach
 * them.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Registers an observer on the lifecycle and suspends until cancelled; afterwards the
 * launched job is cancelled and the observer removed.
 * Returns at once if the lifecycle is already destroyed.
 */
internal class LifecycleJobRunner(
    private val owner: LifecycleSource,
    private val scope: CoroutineScope,
    private val block: SuspendBlock
) {
    private val startState = LifecycleState.STARTED

    suspend fun run() {
        if ((owner as LifecycleSourceImpl).state == LifecycleState.DESTROYED) return
        val ref = ValueRef(0)
        val handleRef = ValueRef(0)

        try {
            suspendCancellableCoroutine<Unit> { cont ->
                val startEvent = LifecycleEventMapper.upEventAfterCreate(startState)
                val stopEvent = LifecycleEventMapper.downEventFor(startState)
                val mutex = MutexHolder.create()
                val child = ChildJob(startEvent, ref, scope, stopEvent, cont, mutex, block)
                // The handle is stored before addObserver so that the finally block can remove
                // this observer whenever the suspension ends.
                handleRef.value = child
                owner.addObserver(child)
            }
        } finally {
            (ref.value as CancellableJob?)?.cancel(null)
            (handleRef.value as LifecycleWatcher?)?.let { owner.removeObserver(it) }
        }
    }
}
