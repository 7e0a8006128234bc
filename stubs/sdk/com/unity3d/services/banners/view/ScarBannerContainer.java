// Stand-in for Unity Ads' com.unity3d.services.banners.view.ScarBannerContainer (the SDK is not in
// the build): only the static member the app's RunnableTask calls; it does nothing here.
package com.unity3d.services.banners.view;

public class ScarBannerContainer {
    public static void a(ScarBannerContainer container) {
    }
}
