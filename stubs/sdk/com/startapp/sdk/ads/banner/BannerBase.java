// Stand-in for the StartApp SDK's com.startapp.sdk.ads.banner.BannerBase (the SDK is not in the
// build): only the member the app's RunnableTask calls. No ads are served, so a reload does nothing.
package com.startapp.sdk.ads.banner;

public class BannerBase {
    public void scheduleReloadTask() {
    }
}
