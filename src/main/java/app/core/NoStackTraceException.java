package app.core;

/**
 * Throwable whose fillInStackTrace returns itself, so instances carry a message but no stack.
 */
public final class NoStackTraceException extends Throwable {
    @Override // java.lang.Throwable
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }

    public NoStackTraceException(String str) {
        super(str);
    }
}
