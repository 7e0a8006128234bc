/*
 * Combines several flows. Each source runs in its own child coroutine that feeds one channel, and
 * this loop keeps the latest value of each source. Once every source has produced a value, the
 * loop calls transform with all of them. It ends when the channel closes after all sources finish.
 */
package app.core

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal suspend fun combineFlows(
    flows: Array<Flow<Any?>>,
    transform: suspend FlowCollector<Any?>.(Array<Any?>) -> Unit,
    collector: FlowCollector<Any?>
) = coroutineScope {
    val arrayFactory: Function0<Any?> = ArrayFactories.combine
    val size = flows.size
    // With no flows there is nothing to combine, so it returns without ever calling transform.
    if (size == 0) return@coroutineScope

    val channel = Channel<IndexedValue<Any?>>(size)
    val remaining = AtomicInteger(size)

    for (i in 0 until size) {
        launch { mergeChild(flows, i, remaining, channel) }
    }

    // Slots that have not received a value yet hold UNINITIALIZED.
    val latest = arrayOfNulls<Any?>(size)
    latest.fill(UNINITIALIZED, 0, size)
    val started = ByteArray(size)
    var missing = size
    var iteration: Byte = 0

    while (true) {
        iteration++
        var update = channel.receiveCatching().getOrNull() ?: return@coroutineScope
        // Take further ready updates without suspending until an index repeats in this round.
        while (true) {
            val previous = latest[update.index]
            latest[update.index] = update.value
            if (previous === UNINITIALIZED) {
                missing--
            }
            // The round number marks which indexes have already updated in this round. With
            // updates for 0, 1 and 0 ready, all three are stored, the second 0 overwriting the
            // first, and the round stops there.
            if (started[update.index] == iteration) break
            started[update.index] = iteration
            update = channel.tryReceive().getOrNull() ?: break
        }
        if (missing == 0) {
            @Suppress("UNCHECKED_CAST")
            val values = arrayFactory.invoke() as Array<Any?>?
            if (values == null) {
                transform(collector, latest)
            } else {
                latest.copyInto(values, 0, 0, latest.size)
                transform(collector, values)
            }
        }
    }
}
