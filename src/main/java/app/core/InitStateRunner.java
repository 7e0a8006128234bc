/*
 * Adapts one of three init-state steps to a two-argument suspend call: it casts the arguments to a
 * coroutine scope and a continuation, then passes them with the stored client provider to the step
 * selected by stateId.
 */
package app.core;

import com.unity3d.ads.core.domain.HttpClientProvider;
import com.unity3d.services.core.configuration.InitializeThread;

/** Runs one of the InitializeThread init states, picked by stateId
 *  (0 config, 1 web view download, otherwise web load). */
public final class InitStateRunner implements SuspendFunction {
    public final HttpClientProvider clientProvider;
    public final int stateId;

    public InitStateRunner(HttpClientProvider clientProvider, int stateId) {
        this.clientProvider = clientProvider;
        this.stateId = stateId;
    }

    @Override
    public final Object invoke(Object scopeObj, Object contObj) {
        // The casts throw ClassCastException if the caller passes other types.
        CoroutineScope scope = (CoroutineScope) scopeObj;
        Continuation cont = (Continuation) contObj;
        switch (stateId) {
            case 0: return InitializeThread.InitializeStateConfig.a(clientProvider, scope, cont);
            case 1: return InitializeThread.InitializeStateDownloadWebView.a(clientProvider, scope, cont);
            // Any stateId other than 0 or 1, negatives included, runs this step.
            default: return InitializeThread.InitializeStateLoadWeb.a(clientProvider, scope, cont);
        }
    }
}
