/*
 * Continuation step that passes the resumed result through ErrorLogger.throwOnFailure and returns
 * it unchanged.
 */
package app.core;

public final class IdentityContinuation extends ContinuationImpl {
    public IdentityContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation, coroutineContext);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ErrorLogger.throwOnFailure(result);
        return result;
    }
}
