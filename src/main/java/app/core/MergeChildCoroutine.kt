/*
 * Collects the source flow at index into the shared channel. The finally block runs on a normal
 * end, an error or a cancellation, so the shared counter always drops once per child.
 */
package app.core

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow

internal suspend fun mergeChild(
    flows: Array<Flow<Any?>>,
    index: Int,
    remaining: AtomicInteger,
    channel: Channel<IndexedValue<Any?>>
) {
    try {
        flows[index].collect(DispatchingCollector(channel, index))
    } finally {
        // The last child to finish closes the shared channel.
        if (remaining.decrementAndGet() == 0) {
            channel.close()
        }
    }
}
