// Stand-in for Unity Ads' com.unity3d.services.banners.BannerView (the SDK is not in the build):
// only the static member the app's RunnableTask calls; no banner is shown, so it does nothing.
package com.unity3d.services.banners;

public class BannerView {
    public static void a(BannerView view) {
    }
}
