/*
 * Stand-in for the servers the app calls, for tests and the start command: the app and web JSON API
 * (https://i.instagram.com/api/v1/ and https://www.instagram.com/api/v1/), the embed page, the media
 * CDN that the answers point to, the feed shards (https://feed.example/app/feed/) and the update
 * server (update.json and the APK, also at 203.0.113.10). Fetch.http sends every request here when
 * the system property insta.stub holds this server's address; start() takes a free loopback port and
 * sets it. Every answer is computed from data/ (users, reels, media files) in the shape the app's
 * parsers read: ReelFetcher.collectReels/nextCursor/collectUsersAndTags/resolveUserId/fetchSelfInfo,
 * GuestFeedLoader.fetchUserFeed, ReelFeed.loadReelPool/parseReel, Updater.check. Without the session
 * the app sends (Bearer IGT:2 token or cookies sessionid, ds_user_id, csrftoken) the API answers
 * 401 login_required, which the app reads as an expired login.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StandIn {
    static final String CDN = "https://media.stand-in.example/";
    static final String SHORTCODE = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    final File dir;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final List<JSONObject> reels = new ArrayList<>();

    StandIn(File dir) throws Exception {
        this.dir = dir;
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        JSONArray u = data.optJSONArray("users"), r = data.optJSONArray("reels");
        for (int i = 0; i < u.length(); i++) users.put(u.getJSONObject(i).optString("pk"), u.getJSONObject(i));
        for (int i = 0; i < r.length(); i++) reels.add(r.getJSONObject(i));
    }

    /** Starts the stand-in on a free loopback port and points the app at it (system property insta.stub). */
    public static HttpServer start() throws Exception {
        StandIn s = new StandIn(new File(System.getProperty("standin.data", "stubs/server/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", s::handle);
        server.start();
        System.setProperty("insta.stub", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String[] seg = path.split("/");
            if (path.startsWith("/api/v1/")) api(ex, path.substring(8), q);
            else if (path.startsWith("/app/feed/")) shard(ex, path.substring(10));
            else if (path.startsWith("/8xinsta/") || path.startsWith("/m/")) file(ex, path.startsWith("/m/") ? "media/" + seg[2] : seg[2]);
            else if (path.matches("/[vt]/\\d+\\.(mp4|jpg)")) {
                JSONObject r = reel(seg[2].substring(0, seg[2].indexOf('.')));
                if (r == null) send(ex, 404, "text/plain", "no such reel");
                else { ex.getResponseHeaders().set("Location", "/m/" + r.optString(seg[1].equals("v") ? "video" : "thumb")); send(ex, 302, "text/plain", ""); }
            } else if (path.matches("/reel/[A-Za-z0-9_-]+/embed/captioned/")) {
                JSONObject r = reel(mediaId(seg[2]));
                if (r == null) send(ex, 404, "text/html", "<html></html>");
                else send(ex, 200, "text/html", "<html><body><script>var shortcode_media = " + webNode(r) + ";</script></body></html>");
            } else send(ex, 404, "text/plain", "not found");
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    void api(HttpExchange ex, String p, Map<String, String> q) throws Exception {
        String[] seg = p.split("/");
        if (p.equals("users/web_profile_info/")) { // read by the logged-out profile loader too
            JSONObject u = byName(q.get("username"));
            send(ex, u == null ? 404 : 200, new JSONObject().put("data", new JSONObject().put("user", u == null ? JSONObject.NULL : webUser(u))).put("status", "ok"));
            return;
        }
        String me = session(ex);
        if (me == null) { send(ex, 401, new JSONObject().put("message", "login_required").put("status", "fail")); return; }
        JSONObject self = users.get(me);
        String query = q.getOrDefault("query", "").replaceFirst("^[#@]", "").toLowerCase(Locale.ROOT);
        if (p.equals("clips/user/")) page(ex, q, where(r -> r.optString("user").equals(q.get("target_user_id"))), "clips");
        else if (p.matches("feed/user/\\d+/")) page(ex, q, where(r -> r.optString("user").equals(seg[2])), "feed");
        else if (p.equals("feed/saved/posts/")) page(ex, q, where(r -> has(self.optJSONArray("saved"), r.optString("pk"))), "feed");
        else if (p.equals("clips/connected/") || p.equals("feed/timeline/")) page(ex, q, where(r -> has(self.optJSONArray("follows"), r.optString("user"))), p.startsWith("clips") ? "clips" : "timeline");
        else if (p.equals("clips/discover/") || p.equals("discover/topical_explore/")) page(ex, q, where(r -> !r.optString("user").equals(me)), p.startsWith("clips") ? "clips" : "explore");
        else if (p.matches("tags/[^/]+/sections/") || p.equals("tags/web_info/")) {
            String tag = p.equals("tags/web_info/") ? q.getOrDefault("tag_name", "") : seg[1];
            page(ex, q, where(r -> tags(r).contains(tag.toLowerCase(Locale.ROOT))), "sections");
        } else if (p.equals("fbsearch/reels_serp/")) page(ex, q, where(r -> matches(r, query)), "serp");
        else if (p.equals("fbsearch/top_serp/") || p.equals("fbsearch/web/top_serp/")) page(ex, q, where(r -> matches(r, query)), "top:" + query);
        else if (p.matches("media/\\d+/info/")) {
            JSONObject r = reel(seg[1]);
            if (r == null) send(ex, 404, new JSONObject().put("message", "media not found").put("status", "fail"));
            else send(ex, 200, new JSONObject().put("items", new JSONArray().put(media(r))).put("num_results", 1).put("status", "ok"));
        } else if (p.matches("users/[^/]+/(info|usernameinfo)/")) {
            JSONObject u = seg[2].equals("info") ? users.get(seg[1]) : byName(seg[1]);
            if (u == null) send(ex, 404, new JSONObject().put("message", "user not found").put("status", "fail"));
            else send(ex, 200, new JSONObject().put("user", user(u).put("media_count", where(r -> r.optString("user").equals(u.optString("pk"))).size())).put("status", "ok"));
        } else send(ex, 404, new JSONObject().put("message", "unknown endpoint").put("status", "fail"));
    }

    /**
     * One page of list after the reel whose pk is max_id (or reels_max_id), page_size long (default
     * 4), in the cursor fields the app reads back for that kind of endpoint.
     */
    void page(HttpExchange ex, Map<String, String> q, List<JSONObject> list, String kind) throws Exception {
        String after = q.getOrDefault("max_id", q.getOrDefault("reels_max_id", ""));
        int from = 0, size = Integer.parseInt(q.getOrDefault("page_size", "4"));
        for (int i = 0; i < list.size(); i++) if (list.get(i).optString("pk").equals(after)) from = i + 1;
        List<JSONObject> part = list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
        boolean more = from + size < list.size();
        String next = more ? part.get(part.size() - 1).optString("pk") : "";
        JSONArray items = new JSONArray();
        for (JSONObject r : part) items.put(kind.equals("feed") ? media(r) : new JSONObject().put(kind.equals("timeline") ? "media_or_ad" : "media", media(r)));
        JSONObject out = new JSONObject().put("status", "ok");
        if (kind.equals("clips")) out.put("items", items).put("paging_info", new JSONObject().put("max_id", next).put("more_available", more));
        else if (kind.equals("serp")) out.put("items", items).put("paging_info", new JSONObject().put("max_id", next).put("more_available", more)).put("reels_max_id", next).put("rank_token", "rt-" + from);
        else {
            if (more) out.put("next_max_id", next);
            out.put("more_available", more);
            JSONArray sections = new JSONArray();
            for (int i = 0; i < items.length(); i += 3) {
                JSONArray medias = new JSONArray();
                for (int j = i; j < Math.min(i + 3, items.length()); j++) medias.put(items.get(j));
                sections.put(new JSONObject().put("layout_type", "media_grid").put("layout_content", new JSONObject().put("medias", medias)));
            }
            if (kind.equals("feed")) out.put("items", items).put("num_results", items.length());
            else if (kind.equals("timeline")) out.put("feed_items", items);
            else if (kind.equals("explore")) out.put("sectional_items", sections);
            else if (kind.equals("sections")) {
                out.put("sections", sections);
                JSONArray nextIds = new JSONArray();
                for (JSONObject r : list.subList(from + part.size(), Math.min(from + part.size() + size, list.size()))) nextIds.put(Long.parseLong(r.optString("pk")));
                if (more) out.put("next_page", from / size + 1).put("next_media_ids", nextIds);
            } else { // top serp: matching users and tags first, then the reels
                String query = kind.substring(4);
                JSONArray us = new JSONArray(), ts = new JSONArray();
                for (JSONObject u : users.values())
                    if (!query.isEmpty() && (u.optString("username") + " " + u.optString("full_name")).toLowerCase(Locale.ROOT).contains(query)) us.put(new JSONObject().put("position", us.length()).put("user", user(u)));
                Set<String> all = new LinkedHashSet<>();
                for (JSONObject r : reels) all.addAll(tags(r));
                for (String t : all) if (!query.isEmpty() && t.contains(query)) { String tag = t; ts.put(new JSONObject().put("position", ts.length()).put("hashtag", new JSONObject().put("name", t).put("media_count", where(r -> tags(r).contains(tag)).size()))); }
                out.put("users", us).put("hashtags", ts).put("media_grid", new JSONObject().put("sections", sections)).put("rank_token", "rt-" + from).put("search_session_id", "ss-" + query);
            }
        }
        send(ex, 200, out);
    }

    /** Feed shards: index.json lists lang_xx and cat_xx with their counts; each shard carries its reels. */
    void shard(HttpExchange ex, String name) throws Exception {
        Map<String, JSONArray> shards = new LinkedHashMap<>();
        for (JSONObject r : reels) {
            JSONObject u = users.get(r.optString("user"));
            JSONObject it = new JSONObject().put("code", code(r.optString("pk"))).put("url", CDN + "v/" + r.optString("pk") + ".mp4").put("user", u.optString("username"))
                    .put("caption", r.optString("caption")).put("likes", r.optLong("likes")).put("thumb", CDN + "t/" + r.optString("pk") + ".jpg").put("avatar", CDN + "m/avatar.jpg")
                    .put("pk", r.optString("pk")).put("uid", u.optString("pk")).put("cats", r.optJSONArray("cats")).put("lang", r.optString("lang"))
                    .put("oe", System.currentTimeMillis() / 1000 + 86400).put("src", "stand-in");
            shards.computeIfAbsent("lang_" + r.optString("lang"), k -> new JSONArray()).put(it);
            for (int i = 0; i < r.optJSONArray("cats").length(); i++) shards.computeIfAbsent("cat_" + r.optJSONArray("cats").optString(i), k -> new JSONArray()).put(it);
        }
        JSONObject files = new JSONObject();
        for (Map.Entry<String, JSONArray> e : shards.entrySet()) files.put(e.getKey(), new JSONObject().put("count", e.getValue().length()));
        JSONArray items = shards.get(name.replaceFirst("\\.json$", ""));
        if (name.equals("index.json")) send(ex, 200, new JSONObject().put("files", files).put("updated", System.currentTimeMillis() / 1000));
        else if (items == null) send(ex, 404, new JSONObject().put("error", "no such shard"));
        else send(ex, 200, new JSONObject().put("items", items));
    }

    void file(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        if (!name.matches("(media/)?[A-Za-z0-9_-]+\\.[a-z0-9]+") || !f.isFile()) { send(ex, 404, "text/plain", "not found"); return; }
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".jpg") ? "image/jpeg" : "application/vnd.android.package-archive";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    /** The user id of a valid session: app-style Bearer IGT:2 token, or the web cookies. */
    String session(HttpExchange ex) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization"), cookie = ex.getRequestHeaders().getFirst("Cookie");
        Map<String, String> s = new LinkedHashMap<>();
        if (auth != null && auth.startsWith("Bearer IGT:2:")) {
            JSONObject j = new JSONObject(new String(Base64.getDecoder().decode(auth.substring(13)), StandardCharsets.UTF_8));
            s.put("ds_user_id", j.optString("ds_user_id")); s.put("sessionid", j.optString("sessionid")); s.put("csrftoken", "-");
        } else if (cookie != null) for (String c : cookie.split(";\\s*")) if (c.contains("=")) s.put(c.substring(0, c.indexOf('=')), c.substring(c.indexOf('=') + 1));
        JSONObject u = users.get(s.getOrDefault("ds_user_id", ""));
        return u != null && !s.getOrDefault("csrftoken", "").isEmpty() && u.optString("session").equals(s.get("sessionid")) ? u.optString("pk") : null;
    }

    /**
     * Every reel is given the same media_type, two fixed-size video versions and one thumbnail,
     * whatever the reel holds, whereas real feeds also carry photos and carousels and sizes that
     * follow each post; the ?w=480 version is served from the same file here, because handle
     * routes on the path alone.
     */
    JSONObject media(JSONObject r) throws Exception {
        String pk = r.optString("pk");
        return new JSONObject().put("pk", pk).put("id", pk + "_" + r.optString("user")).put("code", code(pk)).put("media_type", 2)
                .put("video_duration", r.optDouble("duration")).put("like_count", r.optLong("likes"))
                .put("caption", new JSONObject().put("text", r.optString("caption"))).put("user", user(users.get(r.optString("user"))))
                .put("video_versions", new JSONArray().put(new JSONObject().put("width", 720).put("height", 1280).put("url", CDN + "v/" + pk + ".mp4"))
                        .put(new JSONObject().put("width", 480).put("height", 854).put("url", CDN + "v/" + pk + ".mp4?w=480")))
                .put("image_versions2", new JSONObject().put("candidates", new JSONArray().put(new JSONObject().put("width", 72).put("height", 128).put("url", CDN + "t/" + pk + ".jpg"))));
    }

    JSONObject user(JSONObject u) throws Exception {
        return new JSONObject().put("pk", u.optString("pk")).put("username", u.optString("username")).put("full_name", u.optString("full_name")).put("profile_pic_url", CDN + "m/avatar.jpg");
    }

    /** Web-style profile: the user with its reels as edges of nodes (id, shortcode, video_url, owner...). */
    JSONObject webUser(JSONObject u) throws Exception {
        JSONArray edges = new JSONArray();
        for (JSONObject r : where(r -> r.optString("user").equals(u.optString("pk")))) edges.put(new JSONObject().put("node", webNode(r)));
        return new JSONObject().put("id", u.optString("pk")).put("username", u.optString("username")).put("full_name", u.optString("full_name")).put("profile_pic_url", CDN + "m/avatar.jpg")
                .put("edge_owner_to_timeline_media", new JSONObject().put("count", edges.length()).put("edges", edges));
    }

    JSONObject webNode(JSONObject r) throws Exception {
        String pk = r.optString("pk");
        JSONObject u = users.get(r.optString("user"));
        return new JSONObject().put("id", pk).put("shortcode", code(pk)).put("is_video", true).put("video_url", CDN + "v/" + pk + ".mp4").put("display_url", CDN + "t/" + pk + ".jpg")
                .put("video_duration", r.optDouble("duration")).put("edge_media_preview_like", new JSONObject().put("count", r.optLong("likes")))
                .put("edge_media_to_caption", new JSONObject().put("edges", new JSONArray().put(new JSONObject().put("node", new JSONObject().put("text", r.optString("caption"))))))
                .put("owner", new JSONObject().put("id", u.optString("pk")).put("username", u.optString("username")));
    }

    List<JSONObject> where(Predicate<JSONObject> p) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : reels) if (p.test(r)) out.add(r);
        return out;
    }

    JSONObject reel(String pk) {
        for (JSONObject r : reels) if (r.optString("pk").equals(pk)) return r;
        return null;
    }

    JSONObject byName(String name) {
        for (JSONObject u : users.values()) if (u.optString("username").equalsIgnoreCase(name)) return u;
        return null;
    }

    /** The #words of the caption, lower case. */
    static Set<String> tags(JSONObject r) {
        Set<String> out = new LinkedHashSet<>();
        for (String w : r.optString("caption").split("\\s+")) if (w.startsWith("#") && w.length() > 1) out.add(w.substring(1).toLowerCase(Locale.ROOT));
        return out;
    }

    boolean matches(JSONObject r, String query) {
        return !query.isEmpty() && (tags(r).contains(query) || r.optString("caption").toLowerCase(Locale.ROOT).contains(query) || users.get(r.optString("user")).optString("username").contains(query));
    }

    static boolean has(JSONArray a, String v) {
        for (int i = 0; i < a.length(); i++) if (a.optString(i).equals(v)) return true;
        return false;
    }

    /** Shortcode of a numeric media id in base 64 over SHORTCODE, and back. */
    static String code(String pk) {
        StringBuilder sb = new StringBuilder();
        for (long n = Long.parseLong(pk); n > 0; n /= 64) sb.append(SHORTCODE.charAt((int) (n % 64)));
        return sb.reverse().toString();
    }

    static String mediaId(String code) {
        long n = 0;
        for (char c : code.toCharArray()) n = n * 64 + Math.max(0, SHORTCODE.indexOf(c));
        return Long.toString(n);
    }

    static Map<String, String> params(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) if (!kv.isEmpty()) {
            int i = kv.indexOf('=');
            out.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json", body.toString());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
