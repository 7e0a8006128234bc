/*
 * GuestFeedLoader "g:prof_app": the same web_profile_info query on the app API host with the
 * app headers, as body text.
 */
package app.core;

import android.content.Context;

public final class ProfileApiCall implements SourceCall {
    public final int kind;
    public final Context c;
    public final String encoded;

    public ProfileApiCall(int kind, Context c, String encoded) {
        this.kind = kind;
        this.c = c;
        this.encoded = encoded;
    }

    @Override
    public Object invoke() {
        return GuestFeedLoader.request(c, "https://i.instagram.com/api/v1/users/web_profile_info/?username=" + encoded,
                GuestFeedLoader.mobileHeaders(c), "g:prof_app");
    }
}
