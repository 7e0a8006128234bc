/*
 * Moves texture updates onto a chosen thread. Each frame-available callback posts this object to
 * the handler, and run then latches the newest frame into the texture on that thread.
 */
package app.core;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;

public final class FrameTextureUpdater implements SurfaceTexture.OnFrameAvailableListener, Runnable {


    public static final int[] EGL_CONFIG_ATTRIBUTES = {12352, 4, 12324, 8, 12323, 8, 12322, 8, 12321, 8, 12325, 0, 12327, 12344, 12339, 4, 12344};
    public final android.os.Handler handler;
    public final int[] timestampHolder;
    public SurfaceTexture texture;
    public EGLDisplay display;
    public EGLContext context;
    public EGLSurface surface;

    public FrameTextureUpdater(android.os.Handler handler) {
        this.handler = handler;
        this.timestampHolder = new int[1];
    }



    @Override
    public final void onFrameAvailable(SurfaceTexture surfaceTexture) {
        this.handler.post(this);
    }

    @Override
    public final void run() {
        SurfaceTexture surfaceTexture = this.texture;
        // texture is assigned elsewhere; while it is null, run does nothing.
        if (surfaceTexture != null) {
            try {
                // Any RuntimeException from the update is swallowed, so a failed frame is dropped
                // without reaching the handler's thread.
                surfaceTexture.updateTexImage();
            } catch (RuntimeException unused) {
            }
        }
    }
}
