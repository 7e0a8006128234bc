/*
 * Collects the flow to completion with NoopCollector, discarding every emitted value.
 */
package app.core

import kotlinx.coroutines.flow.Flow

internal class FlowDrainer(private val flow: Flow<*>) {
    suspend fun drain() {
        flow.collect(NoopCollector)
    }
}
