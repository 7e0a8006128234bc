/*
 * GuestFeedLoader "g:prof_web": a public profile from the web API's web_profile_info, as body text.
 */
package app.core;

import android.content.Context;

public final class ProfileWebCall implements SourceCall {
    public final Context c;
    public final String encoded;
    public final String username;

    public ProfileWebCall(Context c, String encoded, String username) {
        this.c = c;
        this.encoded = encoded;
        this.username = username;
    }

    @Override
    public Object invoke() {
        // The encoded value goes into the query string unchanged, while the raw username builds
        // the profile page address handed to webHeaders, so a username of abc gives the path /abc/
        // there.
        return GuestFeedLoader.request(c, "https://www.instagram.com/api/v1/users/web_profile_info/?username=" + encoded,
                GuestFeedLoader.webHeaders(c, "https://www.instagram.com/" + username + "/"), "g:prof_web");
    }
}
