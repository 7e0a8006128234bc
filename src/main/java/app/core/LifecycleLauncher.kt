/*
 * Switches to the immediate main dispatcher and runs a LifecycleJobRunner there. The runner
 * receives the extension receiver scope, so any job it launches belongs to the caller's scope.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/* Runs the lifecycle job on the immediate main dispatcher. */
internal class LifecycleLauncher(
    private val owner: LifecycleSource,
    private val block: SuspendBlock
) {
    suspend fun CoroutineScope.run() {
        withContext(Dispatchers.Main.immediate) {
            LifecycleJobRunner(owner, this@run, block).run()
        }
    }
}
