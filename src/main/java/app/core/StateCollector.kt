/*
 * Handles store events: a read event triggers readAndInit only when the store is uninitialized, or
 * still in the exact failed state the event saw, and update events are passed to
 * StateStore.applyUpdate.
 */
package app.core

class StateCollector(private val viewModel: StateStore) { 

    suspend fun handle(event: StoreEvent) {
        if (event is ReadEvent) {
            val state = viewModel.state.value
            if (state is DataState) {
                // Data is already loaded, so a read needs no work.
                return
            }
            if (state is FailedState) {
                // The identity check retries only if no other read has replaced the failure since
                // this event was made, so repeated reads after one failure start at most one
                // reload.
                if (state === event.lastState) {
                    viewModel.readAndInit()
                }
            } else if (state == Uninitialized.instance) {
                viewModel.readAndInit()
            } else if (state is FinalState) {
                // Reading after the final state is treated as an error; any other state falls
                // through and the read does nothing.
                throw IllegalStateException("Can't read in final state.")
            }
        } else if (event is UpdateEvent) {
            StateStore.applyUpdate(viewModel, event)
        }
    }
}
