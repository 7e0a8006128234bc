/*
 * Starts lifecycle-bound collection for a category screen, and skips it entirely if the activity's
 * lifecycle is already destroyed.
 */
package app.core

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.coroutineScope

internal suspend fun collectWithLifecycle(owner: CategoryScreen) {
    val lifecycle = owner.activity.lifecycle
    val block = SuspendBlock(owner, null)
    if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
        coroutineScope(LifecycleLauncher(lifecycle, block, null))
    }
}
