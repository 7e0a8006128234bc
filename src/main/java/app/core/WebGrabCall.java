/*
 * The block ReelFetcher.scrapeWebReels runs with runBlocking: loads one web page with the
 * browser user agent and the session cookie and returns its text as the list of fetched pages.
 */
package app.core;

import java.io.IOException;
import java.io.UncheckedIOException;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class WebGrabCall implements Function2<CoroutineScope, Continuation<? super Object>, Object> {
    public final ReelFetcher fetcher;
    public final String url;

    public WebGrabCall(ReelFetcher fetcher, String url, Continuation<?> continuation) {
        this.fetcher = fetcher;
        this.url = url;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Object> continuation) {
        Request request = new Request.Builder().url(url)
                .header("User-Agent", FeatureFlags.getUserAgent(fetcher.context, fetcher.browserUa))
                .header("Cookie", fetcher.cookie)
                .header("Accept", "text/html")
                .build();
        try (Response response = fetcher.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return CollectionsKt.listOf(body != null ? body.string() : "");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
