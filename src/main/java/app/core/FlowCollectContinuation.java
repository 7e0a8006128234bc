/*
 * Continuation state for a suspended DecorViewWrapper.collect call. On resume it stores the
 * incoming result, sets label's top bit and re-enters collect, passing itself.
 */
package app.core;

public final class FlowCollectContinuation extends SuspendContinuationBase {
    public final DecorViewWrapper flow;
    public SavedState savedState;
    public Object result;
    public int label;

    public FlowCollectContinuation(DecorViewWrapper decorViewWrapper, SuspendContinuation continuation) {
        super(continuation);
        flow = decorViewWrapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        label |= 0x80000000;
        return flow.collect(null, this);
    }
}
