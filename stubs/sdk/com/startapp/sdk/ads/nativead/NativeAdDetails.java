// Stand-in for the StartApp SDK's com.startapp.sdk.ads.nativead.NativeAdDetails (the SDK is not
// in the build): only the static member the app's RunnableTask calls; it does nothing here.
package com.startapp.sdk.ads.nativead;

public class NativeAdDetails {
    public static void a(Object[] args) {
    }
}
