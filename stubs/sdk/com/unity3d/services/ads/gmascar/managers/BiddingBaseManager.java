// Stand-in for Unity Ads' com.unity3d.services.ads.gmascar.managers.BiddingBaseManager (the SDK is
// not in the build): only the static member the app's RunnableTask calls; it does nothing here.
package com.unity3d.services.ads.gmascar.managers;

public class BiddingBaseManager {
    public static void c(BiddingBaseManager manager) {
    }
}
