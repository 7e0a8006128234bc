/*
 * GuestFeedLoader "g:tag_web": a hashtag's reels from the web API's tags/web_info.
 */
package app.core;

import android.content.Context;

public final class TagWebRequest implements SourceCall {
    public final ReelFetcher fetcher;
    public final Context c;
    /**
     * The query takes encoded, while the raw tag builds the tag page URL passed to webHeaders.
     */
    public final String encoded;
    public final String tag;

    public TagWebRequest(ReelFetcher fetcher, Context c, String encoded, String tag) {
        this.fetcher = fetcher;
        this.c = c;
        this.encoded = encoded;
        this.tag = tag;
    }

    @Override
    public Object invoke() {
        // The body from request goes to parseFeed, and its result is returned as the answer.
        return GuestFeedLoader.parseFeed(fetcher, GuestFeedLoader.request(c, "https://www.instagram.com/api/v1/tags/web_info/?tag_name=" + encoded,
                GuestFeedLoader.webHeaders(c, "https://www.instagram.com/explore/tags/" + tag + "/"), "g:tag_web"));
    }
}
