/*
 * Completion handler for one child of an await-all join. A failure resumes the shared continuation
 * with that exception, while a success counts down the shared JoinState. When the count reaches
 * zero, each child's completed value is collected in array order and the continuation resumes with
 * that list. _disposer$volatile is read only through DISPOSER_UPDATER.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AwaitAllCompletion extends CompletionNode {
    public static final AtomicReferenceFieldUpdater DISPOSER_UPDATER = AtomicReferenceFieldUpdater.newUpdater(AwaitAllCompletion.class, Object.class, "_disposer$volatile");
    public final CancellableContinuation continuation;
    public DisposableHandle handle;
    private volatile Object _disposer$volatile;
    public final JoinState counter;

    public AwaitAllCompletion(JoinState joinState, CancellableContinuation continuation) {
        this.counter = joinState;
        this.continuation = continuation;
    }

    @Override
    public final void onCompletion(Throwable th) {
        CancellableContinuation cancellableContinuation = this.continuation;
        if (th != null) {
            // A null token means the continuation was already resumed, so only the first failure
            // completes it and disposes the disposer if one is set.
            CancelToken tryResumeWithException = cancellableContinuation.tryResumeWithException(th);
            if (tryResumeWithException != null) {
                cancellableContinuation.completeResume(tryResumeWithException);
                Disposer disposer = (Disposer) DISPOSER_UPDATER.get(this);
                if (disposer != null) {
                    disposer.dispose();
                    return;
                }
                return;
            }
            return;
        }
        // Only the call that brings the count to zero builds and delivers the list, so resumeWith
        // runs once for the whole group.
        if (JoinState.counterUpdater.decrementAndGet(this.counter) == 0) {
            Deferred[] deferredArr = this.counter.children;
            ArrayList arrayList = new ArrayList(deferredArr.length);
            for (Deferred deferred : deferredArr) {
                arrayList.add(deferred.getCompleted());
            }
            cancellableContinuation.resumeWith(arrayList);
        }
    }
}
