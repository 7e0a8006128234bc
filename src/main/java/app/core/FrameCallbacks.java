/*
 * Runs the runnable on the next display frame by wrapping it in a frame callback on the calling
 * thread's Choreographer, which needs a Looper thread.
 */
package app.core;

import android.view.Choreographer;

public abstract class FrameCallbacks {
    public static void postFrame(Runnable runnable) {
        Choreographer.getInstance().postFrameCallback(new FrameCallbackWrapper(runnable));
    }
}
