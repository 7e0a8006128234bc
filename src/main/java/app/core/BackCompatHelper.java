/*
 * Thin static wrappers over the platform OnBackInvokedDispatcher. The Object parameters are cast
 * to the platform types, so callers must pass a dispatcher and callback obtained here, otherwise a
 * ClassCastException is thrown.
 */
package app.core;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCompatHelper {

    public static OnBackInvokedDispatcher getOnBackDispatcher(View view) {

        return view.findOnBackInvokedDispatcher();

    }

    /**
     * Rejects a null action at once instead of when back is pressed, then wraps it in
     * BackCallback2.
     */
    public static OnBackInvokedCallback wrapCallback(final Runnable action) {

        Objects.requireNonNull(action);
        return new BackCallback2(action, 3);
    }

    /**
     * PRIORITY_OVERLAY makes this callback run ahead of callbacks registered at the default
     * priority.
     */
    public static void registerCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY, (OnBackInvokedCallback) callback);

    }

    public static void unregisterCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);

    }
}
