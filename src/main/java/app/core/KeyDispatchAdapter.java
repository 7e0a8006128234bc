/*
 * Adapts a KeyHandler to KeyCallback: every key event goes straight to dispatchKey and its boolean
 * result is returned unchanged, with no filtering here.
 */
package app.core;

import android.view.KeyEvent;

public final class KeyDispatchAdapter implements KeyCallback {
    public final KeyHandler delegate;

    public KeyDispatchAdapter(KeyHandler keyHandler) {
        this.delegate = keyHandler;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent keyEvent) {
        return this.delegate.dispatchKey(keyEvent);
    }
}
