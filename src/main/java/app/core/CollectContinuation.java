/*
 * Continuation for a collect call on a Flow3. On resume it stores the result, sets label's sign
 * bit, and calls collect again with itself.
 */
package app.core;

public final class CollectContinuation extends InterceptingContinuation {
    public final Flow3 flow;
    public ValueCollector collectorState;
    public Object lastValue;

    public int label;
    public Object result;

    public CollectContinuation(Flow3 flow, SuspendContinuation continuation) {
        super(continuation);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
