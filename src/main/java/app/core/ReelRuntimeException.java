/*
 * Unchecked Android runtime exception that carries only a message.
 */
package app.core;

import android.util.AndroidRuntimeException;

public final class ReelRuntimeException extends AndroidRuntimeException {
    public ReelRuntimeException(String message) {
        super(message);
    }
}
