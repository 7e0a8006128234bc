/*
 * One search request of ReelFetcher.searchReels: kind 0 the web API's fbsearch/web/top_serp/,
 * kind 1 the app API's fbsearch/top_serp/; invoke() returns the answer's JSON.
 */
package app.core;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

public final class SearchCall implements Function0<Object> {
    public final ReelFetcher fetcher;
    public final String query;
    public final int kind;

    public SearchCall(ReelFetcher fetcher, String query, int kind) {
        this.fetcher = fetcher;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        if (kind == 0) {
            return fetcher.requestPath(fetcher.webApiUrl, "fbsearch/web/top_serp/", null, MapsKt.mapOf(new Pair<>("enable_metadata", "true"), new Pair<>("query", query)));
        }
        return fetcher.requestPath(fetcher.apiUrl, "fbsearch/top_serp/", null, MapsKt.mapOf(new Pair<>("query", query), new Pair<>("search_surface", "top_serp")));
    }
}
