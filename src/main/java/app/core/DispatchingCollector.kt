/*
 * Forwards each emitted value into a shared channel tagged with this collector's index, so the
 * reader can tell which source flow it came from.
 */
package app.core

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

class DispatchingCollector(
    private val target: Channel<IndexedValue<Any?>>,
    private val index: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        target.send(IndexedValue(index, value))
        // Let the other collectors run before this one emits again.
        yield()
    }
}
