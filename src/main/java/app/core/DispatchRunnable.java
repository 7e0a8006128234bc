/*
 * Lets one Runnable class carry many small deferred actions. The constructor stores a target and a
 * kind, and run casts the target to the type that kind expects and calls one method on it. A
 * target of the wrong type for its kind fails with ClassCastException only when run.
 */
package app.core;

import android.webkit.WebView;

import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

// Runs one of several deferred actions on the target, chosen by kind.
public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((TextInputLayout) target).d.requestLayout();
                break;
            // tears down the referenced WebView, ignoring failures
            case 1:
                // The ref's value is re-read and null-checked before each step, and any Exception,
                // including one from destroy, is discarded.
                Checks.checkNotNullParameter((MutableRef) target, "$wv");
                try {
                    WebView webView = (WebView) ((MutableRef) target).value;
                    if (webView != null) {
                        webView.stopLoading();
                    }
                    WebView webView2 = (WebView) ((MutableRef) target).value;
                    if (webView2 != null) {
                        webView2.removeJavascriptInterface("X8");
                    }
                    WebView webView3 = (WebView) ((MutableRef) target).value;
                    if (webView3 != null) {
                        webView3.destroy();
                    }
                } catch (Exception ignored) {
                }
                break;
            case 2:
                // Kinds 2 to 8, 10, 11 and the default pass the target to StartApp SDK members;
                // kind 10 passes null as the second argument.
                com.startapp.sdk.ads.video.a.a((com.startapp.sdk.ads.video.a) target);
                break;
            case 3:
                com.startapp.sdk.internal.al.b((WebView) target);
                break;
            case 4:
                ((com.startapp.sdk.adsbase.c) target).d();
                break;
            case 5:
                com.startapp.sdk.adsbase.d.a((com.startapp.sdk.adsbase.d) target);
                break;
            case 6:
                ((com.startapp.sdk.internal.f8) target).c();
                break;
            case 7:
                com.startapp.sdk.internal.hh.a((com.startapp.sdk.internal.lh) target);
                break;
            case 8:
                com.startapp.sdk.internal.t7.a((com.startapp.sdk.internal.t7) target);
                break;
            case 9:
                ((HttpURLConnection) target).disconnect();
                break;
            case 10:
                com.startapp.sdk.internal.t8.a((AtomicReference) target, null);
                break;
            case 11:
                ((com.startapp.sdk.internal.xk) target).e();
                break;
            // Every kind from 12 upward, and any negative kind, lands here.
            default:
                ((com.startapp.sdk.internal.y1) target).a();
                break;
        }
    }
}
