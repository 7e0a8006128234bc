/*
 * Starts lifecycle-bound collection for a category screen, and skips it entirely if the activity's
 * lifecycle is already destroyed.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun collectWithLifecycle(owner: CategoryScreen) {
    val lifecycle = owner.activity.lifecycle
    val block = SuspendBlock(owner)
    if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) { block.invoke() }
    }
}
