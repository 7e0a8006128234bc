/*
 * Builds a deduplicated list of reels from JSON shards chosen by the user's language and category
 * prefs. loadReelPool reads index.json through loadFeedJson, keeps only the shards the index lists
 * with items, loads each shard the same way, parses entries with parseReel and drops expired ones.
 * loadFeedJson tries a fresh disk copy first, then the network, then a disk copy of any age. The
 * static pool, poolKey and poolFetchedAt hold the last result, while forceRefresh and
 * lastFailureAt are shared flags that every load reads.
 */
package app.core;

import android.content.Context;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;

import com.melbevel.insta.Prefs;

/**
 * Reel feed built from per-language/category JSON shards ("lang_hi",
 * "cat_comedy", ...) listed by index.json. The raw shard JSON is cached on disk
 * under cacheDir/gfeed, which is also the offline fallback, and the parsed reels
 * are kept in an in-memory pool. Network work is blocking — call off the main
 * thread.
 */
public final class ReelFeed {

    public static final ReelFeed INSTANCE = new ReelFeed();

    private ReelFeed() {}

    /** Feed base url. The config key "feedUrl" is used when it points under the
     *  default host, otherwise the default feed path is returned. */
    public static String getFeedUrl(Context c) {
        // The trimmed config value is used only when it starts with the default prefix; anything
        // else, including an empty string, is replaced by the default path.
        String u = FeatureFlags.config(c).optString("feedUrl").trim();
        if (!u.startsWith("https://feed.example/")) {
            u = "https://feed.example/app/feed/";
        }
        // A trailing slash is ensured so that shard file names can be appended directly.
        if (!u.endsWith("/")) u = u + "/";
        return u;
    }

    /**
     * Replaced as a whole on each rebuild; volatile so that threads outside the lock see the
     * newest list.
     */
    public static volatile List<SourcedItem> pool = Collections.emptyList();
    public static volatile long poolFetchedAt;
    public static volatile String poolKey = "";
    /**
     * Set only when the network attempt throws, and starts the two-minute pause before the next
     * unforced request.
     */
    public static volatile long lastFailureAt;

    // oe= query parameter of a reel url
    public static final Pattern OE_PARAM = Pattern.compile("[?&]oe=([0-9A-Fa-f]{6,12})");

    /** When set, the next pool load skips the in-memory pool and the disk
     *  cache; it is cleared by that load. */
    public static volatile boolean forceRefresh;

    public static final LinkedHashSet<String> seen = new LinkedHashSet<>();

    public static boolean isExpired(SourcedItem r) {
        long t = r.oe;
        // oe is read as epoch seconds, and a reel counts as expired when it expires within the
        // next ten minutes; for example, oe = now + 300 s gives an expiry earlier than now +
        // 600 s, so it is expired, while oe = 0 never expires.
        return t > 0 && t * 1000L < System.currentTimeMillis() + 10 * 60 * 1000;
    }

    /**
     * Fetch a feed shard from the server, cache it on disk, fall back to the
     * disk copy when the network fails. Blocking — call off the main thread.
     * Returns null when neither network nor cache has it.
     */
    public static JSONObject loadFeedJson(Context c, String name, boolean forceNet) {
        // only plain shard names go into the URL
        if (!name.matches("[a-z0-9_]{1,40}\\.json")) return null;
        // Shard copies live in their own cache subfolder, one file per shard name.
        File dir = new File(c.getCacheDir(), "gfeed");
        dir.mkdirs();
        File f = new File(dir, name);
        long now = System.currentTimeMillis();
        // cache younger than 30 min is used without the network
        if (!forceNet && f.exists() && (now - f.lastModified()) < 30 * 60 * 1000) {
            // If the fresh copy cannot be read or parsed, the code falls through to the network.
            try { return new JSONObject(FilesKt.readText(f, Charsets.UTF_8)); } catch (Exception ignored) {}
        }
        // after a failure the network is retried only after 2 min unless forced
        if (forceNet || now - lastFailureAt > 120_000) {
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(getFeedUrl(c) + name);
                builder.addHeader("Accept", "application/json");
                builder.addHeader("User-Agent", "8xInsta-app");
                Request req = builder.build();
                try (Response r = HttpClients.client.newCall(req).execute()) {
                    String body = r.body() != null ? r.body().string() : "";
                    // Only a 200 whose body looks like a JSON object is accepted; it is parsed
                    // before anything is written, so a malformed body throws and never reaches
                    // disk.
                    if (r.code() == 200 && body.trim().startsWith("{")) {
                        JSONObject j = new JSONObject(body);
                        // The body is written to a temp file and renamed into place so readers do
                        // not see a half-written file; if the rename fails, the target is written
                        // directly and the temp file is removed.
                        File tmp = new File(dir, name + ".tmp");
                        FilesKt.writeText(tmp, body, Charsets.UTF_8);
                        if (!tmp.renameTo(f)) { FilesKt.writeText(f, body, Charsets.UTF_8); tmp.delete(); }
                        return j;
                    }
                    // Any non-200 code other than 404 falls through to the stale copy without
                    // setting lastFailureAt, so the next call retries at once.
                    Logger.INSTANCE.log("feed " + name + " -> HTTP " + r.code());
                    if (r.code() == 404) { f.delete(); return null; } // drop the cached copy
                }
            } catch (Exception e) {
                // Exceptions from both the network and JSON parsing land here and start the retry
                // pause.
                lastFailureAt = now;
                Logger.INSTANCE.log("feed " + name + " fail: " + e.getMessage());
            }
        }
        // Fallback to a cached copy of any age; a missing or unreadable file gives null.
        try { if (f.exists()) return new JSONObject(FilesKt.readText(f, Charsets.UTF_8)); } catch (Exception ignored) {}
        return null;
    }

    public static SourcedItem parseReel(JSONObject r) {
        String code = r.optString("code");
        String url = r.optString("url");
        // only well-formed codes and https urls
        if (!code.matches("[A-Za-z0-9_-]{5,}") || !url.startsWith("https://")) return null;
        JSONArray ca = r.optJSONArray("cats");
        List<String> cats = new ArrayList<>();
        if (ca != null) for (int i = 0; i < ca.length(); i++) cats.add(ca.optString(i));
        // The caption is cut to its first 1000 characters, and thumb or avatar URLs that are not
        // https become empty strings.
        ReelItem it = new ReelItem(code, r.optString("user"),
                r.optString("caption").substring(0, Math.min(1000, r.optString("caption").length())),
                url, r.optLong("likes"),
                r.optString("thumb").startsWith("https://") ? r.optString("thumb") : "",
                r.optString("avatar").startsWith("https://") ? r.optString("avatar") : "",
                r.optString("pk"), r.optString("uid"));
        long oe = r.optLong("oe", 0);
        if (oe <= 0) {
            oe = 0;
            // fall back to the oe= query parameter of the url (hex)
            Matcher m = OE_PARAM.matcher(url);
            if (m.find()) {
                try { oe = Long.parseLong(m.group(1), 16); } catch (Exception ignored) {}
            }
        }
        return new SourcedItem(it, r.optString("lang"), cats, r.optLong("taken"), oe, r.optString("src"));
    }

    /**
     * Build (or return the cached) reel pool for the given prefs. Instant on
     * replay once warm; blocking on first build — call off the main thread.
     * Filters expired reels and dedups across shards.
     */
    public final synchronized List<SourcedItem> loadReelPool(Context c) {
        List<String> langs = Prefs.loadLanguages(c);
        List<String> cats = Prefs.loadCategories(c);
        // The pool key joins both lists in order, for example langs [hi, en] and cats [comedy]
        // give "hi,en|comedy"; any change to the prefs or their order forces a rebuild.
        String key = join(langs) + "|" + join(cats);
        long now = System.currentTimeMillis();
        boolean force = forceRefresh;
        // The flag is cleared before loading, so a failed forced load does not stay forced.
        forceRefresh = false;
        // A cache hit needs the same key, an age under 30 minutes and a non-empty pool; an empty
        // pool always triggers a rebuild.
        if (!force && key.equals(poolKey) && (now - poolFetchedAt) < 30 * 60 * 1000
                && !pool.isEmpty()) {
            // drop reels whose token expired since the pool was built
            List<SourcedItem> live = new ArrayList<>();
            // Returns a filtered copy; the stored pool itself is not pruned.
            for (SourcedItem r : pool) if (!isExpired(r)) live.add(r);
            return live;
        }

        JSONObject index = loadFeedJson(c, "index.json", force);
        if (index == null) return Collections.emptyList(); // no index from network or cache

        JSONObject files = index.optJSONObject("files");
        List<String> names = new ArrayList<>();
        // Category shards are queued before language shards, and putIfAbsent keeps the first copy,
        // so a reel found in both keeps its category-shard version.
        for (String cat : cats) names.add("cat_" + cat);
        for (String l : langs) names.add("lang_" + l);
        // Used only when the user has chosen neither languages nor categories.
        if (names.isEmpty()) names = ListOf("lang_hi", "lang_en", "cat_comedy", "cat_music");
        // keep only shards the index lists with a positive count
        List<String> avail = new ArrayList<>();
        for (String n : names) {
            JSONObject meta = files != null ? files.optJSONObject(n) : null;
            // Without a files object, avail stays empty and the pool is rebuilt as an empty list.
            if (meta != null && meta.optInt("count", 0) > 0) avail.add(n);
        }

        LinkedHashMap<String, SourcedItem> dedup = new LinkedHashMap<>();
        for (String n : avail) {
            JSONObject j = loadFeedJson(c, n + ".json", force);
            JSONArray items = j != null ? j.optJSONArray("items") : null;
            if (items == null) continue;
            for (int i = 0; i < items.length(); i++) {
                JSONObject r = items.optJSONObject(i);
                if (r == null) continue;
                SourcedItem reel = parseReel(r);
                // Reels are deduplicated by code across shards, and the map keeps the order in
                // which they were first seen.
                if (reel != null && !isExpired(reel)) dedup.putIfAbsent(reel.item.code, reel);
            }
        }
        // An empty result is stored too; it fails the cache check, so the next call rebuilds.
        pool = new ArrayList<>(dedup.values());
        poolFetchedAt = now;
        poolKey = key;
        Logger.INSTANCE.log("feed pool: " + pool.size() + " reels from " + avail.size() + " files");
        // Returns the shared list itself, while a cache hit returns a filtered copy.
        return pool;
    }

    private static String join(List<String> l) {
        StringBuilder b = new StringBuilder();
        for (String s : l) {
            if (b.length() > 0) b.append(',');
            b.append(s);
        }
        return b.toString();
    }

    private static List<String> ListOf(String... xs) {
        return java.util.Arrays.asList(xs);
    }
}
