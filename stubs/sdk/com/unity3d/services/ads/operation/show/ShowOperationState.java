// Stand-in for Unity Ads' com.unity3d.services.ads.operation.show.ShowOperationState (the SDK is
// not in the build): only the static member the app's RunnableTask calls; it does nothing here.
package com.unity3d.services.ads.operation.show;

public class ShowOperationState {
    public static void a(ShowOperationState state) {
    }
}
