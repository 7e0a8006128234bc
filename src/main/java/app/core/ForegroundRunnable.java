/*
 * Runs the two steps of moving a worker to the foreground, sharing one ResultFuture. Kind 0 fills
 * that future from the worker's getForegroundInfoAsync, and any other kind reads it and hands the
 * info to the worker's foreground updater. The second step expects the first to have supplied the
 * future, since future.get blocks until it completes. Errors in either stage of the second step go
 * to the worker's resultFuture instead of being thrown.
 */
package app.core;

import android.content.Context;

import androidx.work.ListenableWorker;

import java.util.UUID;

public final class ForegroundRunnable implements Runnable {

    // 0 requests the foreground info; any other kind applies it once it is available
    public final int kind;

    public final WorkerWrapper worker;

    public final ResultFuture future;

    public ForegroundRunnable(WorkerWrapper worker, ResultFuture future, int kind) {
        this.kind = kind;
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        ResultFuture future = this.future;
        WorkerWrapper worker = this.worker;
        switch (kind) {
            case 0:
                future.setFuture(worker.listenableWorker.getForegroundInfoAsync());
                break;
            default: {
                ForegroundDetails foregroundInfo;
                Logger logger;
                WorkSpec workSpec;
                try {
                    // A null ForegroundInfo becomes an IllegalStateException naming the worker
                    // class, such as "Worker was marked important (MyWorker) but did not provide
                    // ForegroundInfo".
                    foregroundInfo = (ForegroundDetails) future.get();
                    if (foregroundInfo == null) {
                        StringBuilder sb = new StringBuilder("Worker was marked important (");
                        String workerClassName = worker.workSpec.workerClassName;
                        sb.append(workerClassName);
                        sb.append(") but did not provide ForegroundInfo");
                        throw new IllegalStateException(sb.toString());
                    }
                    logger = Logger.get();
                    int foregroundServiceType = WorkerWrapper.foregroundFlags;
                    workSpec = worker.workSpec;
                } catch (Throwable th2) {
                    worker.resultFuture.setException(th2);
                    break;
                }
                ListenableWorker listenableWorker = worker.listenableWorker;
                try {
                    String workerClassName2 = workSpec.workerClassName;
                    logger.log();
                    // Marks the worker as running in the foreground before the update is posted.
                    listenableWorker.setRunInForeground(true);
                    ResultFuture resultFuture = worker.resultFuture;
                    ForegroundController foregroundController = worker.foregroundUpdater;
                    Context applicationContext = worker.appContext;
                    UUID id = listenableWorker.getId();
                    ForegroundUpdater foregroundUpdater = (ForegroundUpdater) foregroundController;
                    foregroundUpdater.getClass();
                    // The update runs on the updater's taskExecutor; the worker's resultFuture
                    // then follows resultFuture2, completing or failing with it.
                    ResultFuture resultFuture2 = new ResultFuture();
                    ((TwilightInput) foregroundUpdater.taskExecutor).addListener(new ForegroundUpdateRunnable(foregroundUpdater, resultFuture2, id, foregroundInfo, applicationContext));
                    resultFuture.setFuture(resultFuture2);
                } catch (Throwable th) {
                    worker.resultFuture.setException(th);
                }
                break;
            }
        }
    }
}
