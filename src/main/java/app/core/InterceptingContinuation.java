/*
 * Continuation base that lazily wraps itself with the dispatcher found in its execution context,
 * and later releases that wrapper. The context comes either from the wrapped continuation or from
 * an explicit argument, and it must be non-null when read. intercepted() caches its result in a
 * transient field. releaseIntercepted() then replaces that field with Unit2.RELEASED, so
 * intercepted() no longer builds a new wrapper afterwards.
 */
package app.core;

public abstract class InterceptingContinuation extends BaseContinuation {
    private transient SuspendContinuation intercepted;
    private final ExecutionContext _context;

    public InterceptingContinuation(SuspendContinuation continuation) {
        super(continuation);
        this._context = continuation != null ? continuation.getContext() : null;
    }

    public InterceptingContinuation(SuspendContinuation continuation, ExecutionContext context) {
        super(continuation);
        this._context = context;
    }

    @Override
    public ExecutionContext getContext() {
        ExecutionContext context = this._context;
        Util.ensureNotNull(context);
        return context;
    }

    @Override
    public void releaseIntercepted() {
        SuspendContinuation continuation = this.intercepted;
        // There is nothing to release when no wrapper was made or when the continuation acted as
        // its own.
        if (!(continuation == null || continuation == this)) {
            ContextElement element = this.getContext().get(AdsManager.KIND_1);
            Util.ensureNotNull(element);
            DispatchInterceptor interceptor = (DispatchInterceptor) element;
            IntercepetedContinuation interceptedContinuation = (IntercepetedContinuation) continuation;
            // Wait until the continuation's state is no longer claimed.
            while (IntercepetedContinuation.stateUpdater.get(interceptedContinuation) == Markers.CLAIMED) {
            }
            // The state is read again after the claim ends; only a CancellableTask state is
            // released, and anything else is left alone.
            Object state = IntercepetedContinuation.stateUpdater.get(interceptedContinuation);
            CancellableTask task = state instanceof CancellableTask ? (CancellableTask) state : null;
            if (task != null) {
                task.release();
            }
        }
        this.intercepted = Unit2.RELEASED;
    }

    public final SuspendContinuation intercepted() {
        SuspendContinuation intercepted = this.intercepted;
        if (intercepted == null) {
            ContextElement contextElement = this.getContext().get(AdsManager.KIND_1);
            // Without a dispatcher element under AdsManager.KIND_1, the continuation itself is
            // cached and returned.
            intercepted = contextElement != null ? new IntercepetedContinuation((TaskDispatcher) (DispatchInterceptor) contextElement, this) : this;
            this.intercepted = intercepted;
        }
        return intercepted;
    }
}
