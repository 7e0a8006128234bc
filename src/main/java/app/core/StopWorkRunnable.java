/*
 * Stops one work spec inside a WorkDatabase transaction, using the Processor of the given
 * WorkManagerContext.
 */
package app.core;

import androidx.work.impl.WorkDatabase;

public final class StopWorkRunnable implements Runnable {

    static {
        Logger.tagWithPrefix("StopWorkRunnable");
    }

    public final WorkManagerContext workManager;

    public final String workSpecId;

    public final boolean interrupted;

    public StopWorkRunnable(WorkManagerContext workManager, String workSpecId, boolean interrupted) {
        this.workManager = workManager;
        this.workSpecId = workSpecId;
        this.interrupted = interrupted;
    }

    @Override
    public void run() {
        boolean isEnqueued;
        WorkDatabase workDatabase = this.workManager.workDatabase;
        Processor processor = this.workManager.processor;
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        try {
            String workSpecId = this.workSpecId;
            Object obj = processor.lock;
            // Read under processor.lock; the result is a snapshot that may change once the lock is
            // released.
            synchronized (obj) {
                isEnqueued = processor.enqueuedWork.containsKey(workSpecId);
            }
            // Interrupted stops go to stopForegroundWork with no state change. Otherwise, work
            // that is not enqueued and whose stored state is 2 is reset to state 1 before
            // stopWork.
            if (this.interrupted) {
                this.workManager.processor.stopForegroundWork(this.workSpecId);
            } else {
                if (!isEnqueued && workSpecDao.getState(this.workSpecId) == 2) {
                    workSpecDao.setState(new String[]{this.workSpecId}, 1);
                }
                this.workManager.processor.stopWork(this.workSpecId);
            }
            Logger.get().log();
            // Only a run that reaches this point commits; any exception ends the transaction
            // uncommitted, dropping the state change, and is rethrown.
            workDatabase.setTransactionSuccessful();
            workDatabase.endTransaction();
        } catch (Throwable th) {
            workDatabase.endTransaction();
            throw th;
        }
    }
}
