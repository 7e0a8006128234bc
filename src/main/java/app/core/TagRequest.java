/*
 * GuestFeedLoader's other hashtag sources: kind 0 "g:tag_app" asks the app API's
 * tags/<tag>/sections/ (clips tab); kind 1 "g:tag_html" reads the tag's web page and takes the
 * reels out of every line that holds JSON.
 */
package app.core;

import android.content.Context;

import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;
import org.json.JSONObject;

public final class TagRequest implements SourceCall {
    public final ReelFetcher fetcher;
    public final Context c;
    public final String tag;
    /**
     * Only 0 selects the app API. Any other value reads the web page.
     */
    public final int kind;

    public TagRequest(ReelFetcher fetcher, Context c, String tag, int kind) {
        this.fetcher = fetcher;
        this.c = c;
        this.tag = tag;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            // The last argument names the source in GuestFeedLoader.request. parseFeed turns the
            // returned body into reels.
            return GuestFeedLoader.parseFeed(fetcher, GuestFeedLoader.request(c, "https://i.instagram.com/api/v1/tags/" + tag + "/sections/?tab=clips",
                    GuestFeedLoader.mobileHeaders(c), "g:tag_app"));
        }
        String html = GuestFeedLoader.request(c, "https://www.instagram.com/explore/tags/" + tag + "/",
                MapsKt.mapOf(new Pair<>("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"), new Pair<>("Accept", "text/html")), "g:tag_html");
        // A linked map keeps first-seen order and drops repeats. A reel is keyed by pk, or by code
        // when pk is empty, so a reel found in two JSON lines is kept once.
        LinkedHashMap<String, ReelItem> found = new LinkedHashMap<>();
        for (String line : StringsKt.lines(html)) {
            // JSON is taken from the line's first brace to its end, and lines without a brace are
            // skipped.
            int start = line.indexOf('{');
            if (start < 0) continue;
            try {
                for (Object o : fetcher.parseReels(new JSONObject(line.substring(start)), true)) {
                    ReelItem r = (ReelItem) o;
                    found.putIfAbsent(r.pk.length() == 0 ? r.code : r.pk, r);
                }
            } catch (Exception ignored) {
            }
        }
        // An empty list when no line yielded reels.
        return CollectionsKt.toList(found.values());
    }
}
