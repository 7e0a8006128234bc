/*
 * Pass-through wrapper: collect and getValue both go straight to the wrapped implementation, with
 * no state, buffering or transformation added here.
 */
package app.core;

public final class FlowDelegate implements Flow, Flow2 {
    public final Flow delegate;

    public FlowDelegate(Flow2Impl flow2Impl) {
        this.delegate = flow2Impl;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        return this.delegate.collect(flowCollector, continuation);
    }

    @Override
    public final Object getValue() {
        return this.delegate.getValue();
    }
}
