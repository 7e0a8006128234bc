/*
 * Callback contract for a call's start, its completion with a success flag, and errors, where the
 * listener returns an ErrorHandling decision given the retry count.
 */
package app.core;

import java.io.IOException;

/** Callbacks for a call. */
public interface CallListener {
    void onStart(Call call);

    void onComplete(Call call, boolean success);

    ErrorHandling onError(Call call, IOException exception, int retryCount);
}
