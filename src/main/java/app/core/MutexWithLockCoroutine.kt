/*
 * Runs an action inside a coroutine scope while holding a mutex, so each run is exclusive and
 * children must finish before unlocking.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs [action] in its own coroutine scope while holding [mutex]. */
suspend fun runLocked(mutex: Mutex, action: suspend CoroutineScope.() -> Unit) {
    mutex.withLock {
        // `coroutineScope` waits for every coroutine that `action` launches, so the lock is held
        // until all of them complete.
        coroutineScope(withScope(action))
    }
}
