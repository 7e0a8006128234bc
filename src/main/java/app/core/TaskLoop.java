/*
 * Base for an event loop that keeps a lazily created queue of delayed tasks and a packed use
 * counter. Callers pair incrementUseCount with decrementUseCount. When the count falls to zero or
 * below after shutdown was requested, shutdown runs. processNextDelayed runs queued tasks one at a
 * time, in insertion order.
 */
package app.core;

public abstract class TaskLoop extends TaskDispatcher {
    public HistoryQueue delayedTasks;
    public static final int UNSET;
    // Unconfined uses are counted in the upper 32 bits, others in the lower bits.
    public long useCount;
    public boolean shutdownRequested;
    static {
        UNSET = 0;
    }

    public abstract Thread getThread();

    public abstract long getNextTime();


    public final void decrementUseCount(boolean unconfined) {
        // Example: two unconfined uses and three others give 0x200000003; releasing all five
        // brings it back to 0.
        this.useCount -= unconfined ? 0x100000000L : 1L;
        if (this.useCount <= 0) {
            if (this.shutdownRequested) {
                shutdown();
            }
        }
    }

    public final void enqueueDelayed(QueuedTask task) {
        HistoryQueue queue;
        queue = this.delayedTasks;
        if (this.delayedTasks == null) {
            queue = new HistoryQueue();
            this.delayedTasks = queue;
        }
        queue.addLast(task);
    }

    public final void incrementUseCount(boolean unconfined) {
        long l = useCount + (unconfined ? 0x100000000L : 1L);
        this.useCount = l;
        if (!unconfined) {
            this.shutdownRequested = true;
        }
    }

    public final boolean isUnconfined() {
        // True once any unconfined use is counted, since each one adds 2^32.
        return this.useCount >= 0x100000000L;
    }




    public final boolean processNextDelayed() {
        HistoryQueue queue;
        // Returns false, with nothing run, when the queue was never created or is empty.
        QueuedTask task = (queue = this.delayedTasks) == null ? null : (QueuedTask) (queue.isEmpty() ? null : queue.removeFirst());
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }

    public abstract void shutdown();

    public void scheduleDelayed(long delayMillis, TimedTask task) {
        Scheduler.instance.schedule(delayMillis, task);
    }
}
