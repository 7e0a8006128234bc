/*
 * Keeps a growable array of reusable subscriber slots. allocateSlot takes a free slot under the
 * object's lock, and freeSlot returns a slot and resumes the continuations that the slot hands
 * back. An optional counting flow tracks how many slots are in use, and it is updated outside the
 * lock.
 */
package app.core

import java.util.Arrays
import kotlin.coroutines.Continuation
import kotlinx.coroutines.channels.BufferOverflow

abstract class SharedSlotAllocator {
    var slots: Array<FlowSlot?>? = null
    var slotCount = 0
    var nextIndex = 0
    var subscriptionCount: FlowBuilder? = null

    abstract fun createSlot(): FlowSlot
    abstract fun createSlotArray(): Array<FlowSlot?>

    fun allocateSlot(): FlowSlot {
        val stateFlow: FlowBuilder?
        val slot = synchronized(this) {
            var array = slots
            if (array == null) {
                array = createSlotArray()
                slots = array
            } else if (slotCount >= array.size) {
                // A full array doubles in size, e.g. 4 slots in use of 4 grows to 8, and the
                // existing slots keep their indexes.
                array = Arrays.copyOf(array, array.size * 2).also { slots = it }
            }
            var idx = nextIndex
            var resolvedSlot: FlowSlot
            // Search round-robin from nextIndex for a slot that can be taken.
            do {
                resolvedSlot = array[idx] ?: createSlot().also { array[idx] = it }
                idx++
                if (idx >= array.size) idx = 0
            } while (!resolvedSlot.allocate(this))
            nextIndex = idx
            slotCount++
            stateFlow = subscriptionCount
            resolvedSlot
        }
        stateFlow?.increment(1)
        return slot
    }

    fun freeSlot(slot: FlowSlot) {
        val waiters: Array<Continuation<Unit>?>
        val stateFlow: FlowBuilder?
        synchronized(this) {
            val remaining = --slotCount
            stateFlow = subscriptionCount
            // Once the last slot is freed, the next search starts again from index 0.
            if (remaining == 0) nextIndex = 0
            waiters = slot.free(this)
        }
        // Waiters are resumed after the lock is released, so the code they resume never runs while
        // holding it.
        for (w in waiters) {
            w?.resumeWith(Result.success(Unit))
        }
        stateFlow?.increment(-1)
    }

    fun ensureFlow(): FlowBuilder = synchronized(this) {
        // The count flow is made on first request and seeded with the current slot count, so later
        // increments start from the right number.
        subscriptionCount ?: FlowBuilder(1, Int.MAX_VALUE, BufferOverflow.DROP_OLDEST).also {
            it.tryEmit(slotCount)
            subscriptionCount = it
        }
    }
}
