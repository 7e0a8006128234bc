/*
 * Fetches short videos, user and tag search results from a mobile JSON API and a web JSON API, and
 * turns arbitrary response trees into ReelItem lists. loadFeed builds an ordered list of candidate
 * endpoints for a source, lets stored remote config add or disable some, orders them by health,
 * and tries each until one yields videos. Each attempt goes through requestPath and requestJson,
 * which send app-style or web-style headers, and then through parseReels and collectReels, which
 * walk the JSON and filter the videos. Paging state (lastSource, pagingCursors) and the username cache are
 * instance fields that loadFeed changes, so one instance carries cursors from one call to the
 * next.
 */
package app.core;

import com.melbevel.insta.AuthException;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.text.CharsKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.ranges.RangesKt;
import kotlin.ranges.IntRange;
import java.util.regex.MatchResult;
import kotlin.text.StringsKt;
import kotlin.text.Charsets;
import kotlin.io.CloseableKt;
import kotlin.collections.SetsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Credentials, quality and filter preferences are read once in the constructor, so changed
 * settings only take effect on a new instance.
 */
public final class ReelFetcher {
    /**
     * True when no login is stored; every public fetch method checks it first and takes a separate
     * path or returns early.
     */
    public final boolean guestMode;
    /**
     * Endpoint that most recently returned videos; loadFeed moves it to the end of the try order,
     * and a non-null value suppresses the final "no reels" error and the web scrape on
     * continuation pages.
     */
    public ApiRequest lastSource;
    public final Context context;
    public final boolean skipPaid;
    public final String userId;
    public final String webApiUrl;
    public final OkHttpClient client;
    public final String apiUrl;
    public final String mobileUa;
    public final String deviceId;
    public final String browserUa;
    public final String cookie;
    public final String sid;
    public final String csrf;
    public final boolean hdQuality;
    /**
     * Minimum video length, in the same units as the video_duration field; 0 turns the duration
     * filter off.
     */
    public final int skipShort;
    /**
     * Extra cursor parameters taken from the last successful feed response; they are merged into a
     * request only when a non-empty max_id is being sent.
     */
    public Map pagingCursors;
    /**
     * Maps a username (without the @) to the id found by resolveUserId; only successful lookups
     * are stored, and the shown code never clears it.
     */
    public final HashMap userIdCache;

    public ReelFetcher(Context context) {
        this.context = context;
        this.userId = UserPrefsKt.getUserId(context);
        this.sid = UserPrefsKt.getStringPref(context, "sid");
        this.cookie = UserPrefsKt.getStringPref(context, "cookie");
        this.csrf = UserPrefsKt.getStringPref(context, "csrf");
        this.browserUa = UserPrefsKt.getBrowserUserAgent(context);
        this.deviceId = UserPrefsKt.getDeviceId(context);
        // Only the exact value "hd" selects the widest rendition; any other value makes
        // collectReels pick the narrowest one.
        this.hdQuality = FeatureFlags.getString(context, "quality", "hd").equals("hd");
        // A missing or non-numeric value gives null, which becomes 0 and disables the short-video
        // filter.
        Integer skipShortValue = StringsKt.toIntOrNull(FeatureFlags.getString(context, "skip_short", "0"));
        this.skipShort = skipShortValue != null ? skipShortValue.intValue() : 0;
        this.skipPaid = FeatureFlags.getBoolean(context, "skip_paid", false);
        this.client = HttpClients.client;
        this.mobileUa = FeatureFlags.configString(context, "mobileUa", "Instagram 361.0.0.46.88 Android (34/14; 480dpi; 1080x2340; samsung; SM-S918B; dm3q; qcom; en_IN; 674675155)");
        // Guest mode is fixed when the object is built; logging in later needs a new instance.
        this.guestMode = !UserPrefsKt.isLoggedIn(context);
        this.apiUrl = "https://i.instagram.com/api/v1/";
        this.webApiUrl = "https://www.instagram.com/api/v1/";
        // Starts empty so the first continuation request sends nothing beyond max_id.
        this.pagingCursors = MapsKt.emptyMap();
        this.userIdCache = new HashMap();
    }

    /**
     * Depth-first walk of a parsed response: i is the current depth, filter turns on the user's
     * duration and paid filters, and every accepted video goes into found, whose insertion
     * order becomes the result order.
     */
    public static final void collectReels(ReelFetcher reelFetcher, boolean filter, LinkedHashMap found, Object obj, int i) {
        // The depth cap of 14 bounds recursion on very deep trees; JSON nulls and missing children
        // end a branch.
        if (i > 14 || obj == null) {
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) obj;
            JSONArray videoVersions = jSONObject.optJSONArray("video_versions");
            // A node counts as a video when it has a non-empty video_versions array or a video_url
            // starting with http; anything else is only searched for videos below it.
            if ((videoVersions != null ? videoVersions.length() : 0) <= 0) {
                String videoUrl = jSONObject.optString("video_url");
                if (!StringsKt.startsWith(videoUrl, "http", false)) {
                    // Not a video node: search its children
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        collectReels(reelFetcher, filter, found, jSONObject.opt(keys.next()), i + 1);
                    }
                    return;
                }
            }
            // Every break out of this labeled block leaves reelItem null, so the node is dropped;
            // a video node's children are never searched, because the method returns right after
            // the block.
            ReelItem reelItem = null;
            build:
            {
                // Any one of these ad markers drops the node even when filter is false, so a direct
                // lookup by code also skips ads.
                if (jSONObject.has("ad_id") || jSONObject.optJSONObject("ad_metadata") != null || jSONObject.optBoolean("is_ad") || jSONObject.has("ad_action") || jSONObject.has("injected") || Intrinsics.areEqual(jSONObject.optString("product_type"), "ad") || jSONObject.has("ad_header_style")) {
                    break build;
                }
                if (filter) {
                    double optDouble = jSONObject.optDouble("video_duration", 0.0d);
                    int minDuration = reelFetcher.skipShort;
                    // Example with skipShort 5: a duration of 3.2 is dropped, 7 is kept, and 0.4
                    // or a missing duration (read as 0.0) is kept because values up to 0.5 are
                    // treated as unknown.
                    if (minDuration > 0 && optDouble > 0.5d && optDouble < minDuration) {
                        break build;
                    }
                    // With skipPaid set, a node is dropped when it is flagged as a paid
                    // partnership or has sponsor_tags as an object or as a non-empty array.
                    if (reelFetcher.skipPaid) {
                        if (jSONObject.optBoolean("is_paid_partnership") || jSONObject.optJSONObject("sponsor_tags") != null) {
                            break build;
                        }
                        JSONArray sponsorTags = jSONObject.optJSONArray("sponsor_tags");
                        if ((sponsorTags != null ? sponsorTags.length() : 0) > 0) {
                            break build;
                        }
                    }
                }
                String videoUrl;
                JSONArray renditions = jSONObject.optJSONArray("video_versions");
                if (renditions != null && renditions.length() > 0) {
                    int length = renditions.length();
                    JSONObject best = null;
                    // The first non-null entry becomes the choice, and later entries replace it
                    // only when they are better for the quality setting. With widths 720, 1080 and
                    // 480, HD picks 1080 and the other mode picks 480; in that mode an entry with
                    // width 0 or no width never replaces a choice.
                    for (int i2 = 0; i2 < length; i2++) {
                        JSONObject rendition = renditions.optJSONObject(i2);
                        if (rendition != null) {
                            if (best != null) {
                                int width = rendition.optInt("width");
                                int bestWidth = best.optInt("width");
                                boolean better;
                                if (reelFetcher.hdQuality) {
                                    better = width > bestWidth;
                                } else {
                                    better = 1 <= width && width < bestWidth;
                                }
                                if (!better) {
                                    continue;
                                }
                            }
                            best = rendition;
                        }
                    }
                    // A chosen entry with no url gives an empty string, which then falls back to
                    // the node's own video_url.
                    videoUrl = best != null ? best.optString("url") : null;
                    if (videoUrl == null) {
                        videoUrl = "";
                    }
                } else {
                    videoUrl = "";
                }
                if (videoUrl.length() == 0) {
                    videoUrl = jSONObject.optString("video_url");
                }
                // The final address must still start with http; a node with neither a usable
                // rendition nor a usable video_url is dropped.
                if (videoUrl.length() == 0 || !StringsKt.startsWith(videoUrl, "http", false)) {
                    break build;
                }
                String mediaId = jSONObject.optString("pk");
                if (mediaId.length() == 0) {
                    mediaId = jSONObject.optString("id");
                }
                // The id is cut at the first underscore and trimmed, so "3141_271" becomes "3141";
                // pk wins over id when both exist.
                String pk = StringsKt.trim(StringsKt.substringBefore(mediaId, "_", mediaId)).toString();
                String code = jSONObject.optString("code");
                if (code.length() == 0) {
                    code = jSONObject.optString("shortcode");
                }
                if (code.length() == 0) {
                    // Derive the shortcode from the numeric media id (base 64)
                    String digits = StringsKt.trim(StringsKt.substringBefore(pk, "_", pk)).toString();
                    // The digits are checked before the BigInteger constructor so that a
                    // non-numeric id gives no code instead of throwing. A leading minus is
                    // accepted only when more characters follow, and the signum test below still
                    // rejects such values.
                    CharsKt.checkRadix(10);
                    int length2 = digits.length();
                    BigInteger bigIntegerOrNull = null;
                    if (length2 != 0) {
                        boolean numeric;
                        if (length2 == 1) {
                            numeric = Character.digit((int) digits.charAt(0), 10) >= 0;
                        } else {
                            numeric = true;
                            int i3 = digits.charAt(0) == '-' ? 1 : 0;
                            for (; i3 < length2; i3++) {
                                if (Character.digit((int) digits.charAt(i3), 10) < 0) {
                                    numeric = false;
                                    break;
                                }
                            }
                        }
                        if (numeric) {
                            CharsKt.checkRadix(10);
                            bigIntegerOrNull = new BigInteger(digits, 10);
                        }
                    }
                    if (bigIntegerOrNull == null || bigIntegerOrNull.signum() <= 0) {
                        code = "";
                    } else {
                        // Repeated mod and divide by 64 yields the least significant symbol first,
                        // hence the reverse. Example: pk 64 gives 64 mod 64 = 0, which is 'A',
                        // then 64 / 64 = 1, which is 'B', and reversing gives "BA"; pk 5 gives
                        // "F".
                        StringBuilder sb = new StringBuilder();
                        BigInteger valueOf = BigInteger.valueOf(64L);
                        while (bigIntegerOrNull.signum() > 0) {
                            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".charAt(bigIntegerOrNull.mod(valueOf).intValue()));
                            bigIntegerOrNull = bigIntegerOrNull.divide(valueOf);
                        }
                        code = sb.reverse().toString();
                    }
                }
                // With no code from the JSON and none derived, the pk itself is used as the code;
                // a node with neither is dropped because the code is needed as a fallback key.
                if (code.length() == 0) {
                    code = pk;
                }
                if (code.length() == 0) {
                    break build;
                }
                JSONObject captionObject = jSONObject.optJSONObject("caption");
                // The caption may be an object with a text field or a plain string; any other type
                // leaves it empty for the next fallback.
                String caption = captionObject != null ? captionObject.optString("text") : null;
                if (caption == null) {
                    Object opt = jSONObject.opt("caption");
                    if (opt instanceof String) {
                        caption = jSONObject.optString("caption");
                    } else {
                        caption = "";
                    }
                }
                // An empty caption is next looked up in the first edge of edge_media_to_caption;
                // when that path is missing the caption stays empty.
                if (caption.length() == 0) {
                    JSONObject captionEdges = jSONObject.optJSONObject("edge_media_to_caption");
                    JSONArray edges = captionEdges != null ? captionEdges.optJSONArray("edges") : null;
                    JSONObject firstEdge = edges != null ? edges.optJSONObject(0) : null;
                    JSONObject node = firstEdge != null ? firstEdge.optJSONObject("node") : null;
                    caption = node != null ? node.optString("text") : null;
                    if (caption == null) {
                        caption = "";
                    }
                }
                // The owner is read from "user" and, failing that, "owner"; with neither, the
                // username, avatar and owner id are all empty strings.
                JSONObject owner = jSONObject.optJSONObject("user");
                if (owner == null) {
                    owner = jSONObject.optJSONObject("owner");
                }
                String username = owner != null ? owner.optString("username") : null;
                if (username == null) {
                    username = "";
                }
                String profilePic = owner != null ? owner.optString("profile_pic_url") : null;
                if (profilePic == null) {
                    profilePic = "";
                }
                long likes;
                // like_count wins when present; otherwise the nested edge_media_preview_like count
                // is used, and 0 when both are absent.
                if (jSONObject.has("like_count")) {
                    likes = jSONObject.optLong("like_count");
                } else {
                    JSONObject likeObject = jSONObject.optJSONObject("edge_media_preview_like");
                    likes = likeObject != null ? likeObject.optLong("count") : 0L;
                }
                JSONObject imageVersions = jSONObject.optJSONObject("image_versions2");
                JSONArray candidates = imageVersions != null ? imageVersions.optJSONArray("candidates") : null;
                JSONObject firstCandidate = candidates != null ? candidates.optJSONObject(0) : null;
                // Only when no first candidate object exists does this fall back to display_url
                // and then thumbnail_src; a candidate without a url yields an empty string,
                // because optString returns "" for missing keys.
                String thumbnail = firstCandidate != null ? firstCandidate.optString("url") : null;
                if (thumbnail == null) {
                    thumbnail = jSONObject.optString("display_url");
                    if (thumbnail.length() == 0) {
                        thumbnail = jSONObject.optString("thumbnail_src");
                    }
                }
                String ownerPk = null;
                if (owner != null) {
                    String pkValue = owner.optString("pk");
                    if (pkValue != null) {
                        ownerPk = pkValue.length() == 0 ? owner.optString("id") : pkValue;
                    }
                }
                if (ownerPk == null) {
                    ownerPk = "";
                }
                // Captions are cut to at most 1000 characters before being stored.
                String shortCaption = StringsKt.take(caption, 1000);
                reelItem = new ReelItem(code, username, shortCaption, videoUrl, likes, thumbnail, profilePic, pk, ownerPk);
            }
            if (reelItem != null) {
                String itemPk = reelItem.pk;
                // Keyed by pk, or by code when pk is empty; putIfAbsent keeps the first
                // occurrence, so the same video found again later in the tree is ignored.
                found.putIfAbsent(itemPk.length() == 0 ? reelItem.code : itemPk, reelItem);
            }
            return;
        }
        // Array elements are walked one level deeper; strings, numbers and booleans end the
        // branch.
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            int length4 = jSONArray.length();
            for (int i4 = 0; i4 < length4; i4++) {
                collectReels(reelFetcher, filter, found, jSONArray.opt(i4), i + 1);
            }
        }
    }

    /**
     * Picks the cursor for the next page, in order: paging_info.max_id, used only when
     * more_available is absent or true, then next_max_id, then a top-level max_id. Example:
     * paging_info with max_id "abc" and more_available false, and no other ids, returns null,
     * which callers treat as the end of the feed.
     */
    public static String nextCursor(JSONObject jSONObject) {
        JSONObject pagingInfo = jSONObject.optJSONObject("paging_info");
        if (pagingInfo != null) {
            String pagingMaxId = pagingInfo.optString("max_id");
            if (pagingMaxId.length() > 0 && pagingInfo.optBoolean("more_available", true)) {
                return pagingMaxId;
            }
        }
        String nextMaxId = jSONObject.optString("next_max_id");
        if (nextMaxId.length() > 0) {
            return nextMaxId;
        }
        String maxId = jSONObject.optString("max_id");
        if (maxId.length() > 0) {
            return maxId;
        }
        return null;
    }

    /**
     * Looks up one video by its shortcode and returns null when nothing usable is found. Guest
     * mode scrapes an embed page; logged-in mode turns the code into a media id and queries the
     * info endpoint on each host.
     */
    public final ReelItem fetchByCode(String code) {
        try {
            if (this.guestMode) {
                Context ctx = this.context;
                // In guest mode the code must be at least five characters from the shortcode
                // alphabet; anything else returns null without a network call.
                Pattern codePattern = Pattern.compile("[A-Za-z0-9_-]{5,}");
                if (codePattern.matcher(code).matches()) {
                    try {
                        String html = GuestFeedLoader.request(ctx, "https://www.instagram.com/reel/" + code + "/embed/captioned/", MapsKt.mapOf(new Pair("User-Agent", "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36"), new Pair("Accept", "text/html")), "g:embed");
                        // Two passes of the same replacements undo escaping that is nested once
                        // more, such as a backslash-escaped slash inside an escaped string, so the
                        // regexes below see plain quotes, slashes and ampersands.
                        for (int i = 0; i < 2; i++) {
                            html = StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(StringsKt.replace(html, "\\\\/", "/", false), "\\/", "/", false), "\\\"", "\"", false), "\\u0026", "&", false), "&amp;", "&", false);
                        }
                        Pattern videoUrlPattern = Pattern.compile("\"video_url\"\\s*:\\s*\"(https://[^\"]+)\"");
                        Matcher videoUrlMatcher = videoUrlPattern.matcher(html);
                        // Only the first match is used, with group 1 holding the address.
                        MatchResult videoUrlMatch = videoUrlMatcher.find(0) ? videoUrlMatcher.toMatchResult() : null;
                        String videoUrl = videoUrlMatch != null ? videoUrlMatch.group(1) : null;
                        // A page without a video address is recorded as a failure under the
                        // "g:embed" key and yields null.
                        if (videoUrl == null) {
                            UserPrefsKt.recordFailure(ctx, "g:embed", "no video");
                            return null;
                        }
                        // Success resets the f_ counter for "g:embed" to 0 and stores the current
                        // time under the ok_ key in the same preferences file.
                        ctx.getSharedPreferences("ig_health", 0).edit().putInt("f_" + "g:embed", 0).putLong("ok_" + "g:embed", System.currentTimeMillis()).apply();
                        Pattern displayUrlPattern = Pattern.compile("\"display_url\"\\s*:\\s*\"(https://[^\"]+)\"");
                        Matcher displayUrlMatcher = displayUrlPattern.matcher(html);
                        MatchResult displayUrlMatch = displayUrlMatcher.find(0) ? displayUrlMatcher.toMatchResult() : null;
                        String displayUrl = displayUrlMatch != null ? displayUrlMatch.group(1) : null;
                        if (displayUrl == null) {
                            displayUrl = "";
                        }
                        Pattern ownerPattern = Pattern.compile("\"owner\"\\s*:\\s*\\{[^}]*?\"username\"\\s*:\\s*\"([A-Za-z0-9_.]+)\"");
                        Matcher ownerMatcher = ownerPattern.matcher(html);
                        MatchResult ownerMatch = ownerMatcher.find(0) ? ownerMatcher.toMatchResult() : null;
                        String matchedOwner = ownerMatch != null ? ownerMatch.group(1) : null;
                        String ownerName = matchedOwner != null ? matchedOwner : "";
                        // The guest result carries only the shortcode, the owner name if found,
                        // the video and the display image; caption, like count, avatar and both
                        // ids stay empty or zero.
                        return new ReelItem(code, ownerName, "", videoUrl, 0L, displayUrl, "", "", "");
                    } catch (Exception e) {
                        // StopException is passed on to the caller; every other error is
                        // logged and turned into null.
                        if (e instanceof StopException) {
                            throw e;
                        }
                        Logger.INSTANCE.log("guest embed fail: " + e.getMessage());
                        return null;
                    }
                }
                return null;
            }
            // Decode the shortcode back into the numeric media id
            BigInteger decoded = BigInteger.ZERO;
            String take = StringsKt.take(code, 11);
            int length = take.length();
            for (int i3 = 0; i3 < length; i3++) {
                char charAt = take.charAt(i3);
                BigInteger shifted = decoded.multiply(BigInteger.valueOf(64L));
                int index = StringsKt.indexOf("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_", charAt, 0, false);
                if (index < 0) {
                    index = 0;
                }
                decoded = shifted.add(BigInteger.valueOf(index));
            }
            String mediaId = decoded.toString();
            // The app host is tried before the web host, and errors from one are swallowed so the
            // other still runs. filter is false here, so the duration and paid filters do not hide a
            // video asked for directly.
            Iterator it = ArraysKt.asList(new String[]{this.apiUrl, this.webApiUrl}).iterator();
            while (it.hasNext()) {
                try {
                    ReelItem reelItem = (ReelItem) CollectionsKt.firstOrNull(parseReels(requestPath((String) it.next(), "media/" + mediaId + "/info/", null, MapsKt.emptyMap()), false));
                    if (reelItem != null) {
                        return reelItem;
                    }
                } catch (Exception unused) {
                }
            }
            return null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * App headers are chosen only when the base equals apiUrl exactly; any other base, including
     * webApiUrl, gets web headers.
     */
    public final JSONObject requestPath(String baseUrl, String path, LinkedHashMap form, Map query) {
        return requestJson(baseUrl + path, Intrinsics.areEqual(baseUrl, this.apiUrl), form, query);
    }

    /**
     * Sends one request and returns the parsed JSON object: queryParams becomes query parameters, and a
     * non-null formFields turns the request into a form POST. Any other result is thrown as
     * AuthException or IOException.
     */
    public final JSONObject requestJson(String url, boolean appApi, LinkedHashMap formFields, Map queryParams) {
        try {
            HttpUrl.Builder newBuilder = HttpUrl.get(url).newBuilder();
            // Parameters with empty values are left out, so an empty max_id on a first page never
            // reaches the server.
            for (Map.Entry entry : (Set<Map.Entry>) queryParams.entrySet()) {
                String name = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (value.length() > 0) {
                    newBuilder.addQueryParameter(name, value);
                }
            }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(newBuilder.build());
            String string = "";
            Context ctx = this.context;
            if (appApi) {
                requestBuilder.addHeader("User-Agent", this.mobileUa);
                // The bearer value is the user id and session id as JSON, Base64-encoded with flag
                // 2 (NO_WRAP) so that no newline ends up inside the header.
                String jSONObject = new JSONObject().put("ds_user_id", this.userId).put("sessionid", this.sid).toString();
                byte[] bytes = jSONObject.getBytes(Charsets.UTF_8);
                requestBuilder.addHeader("Authorization", "Bearer IGT:2:" + Base64.encodeToString(bytes, 2));
                requestBuilder.addHeader("X-IG-App-ID", FeatureFlags.configString(ctx, "appId", "YOUR_IG_APP_ID"));
                requestBuilder.addHeader("X-IG-Device-ID", this.deviceId);
                // Built from the device id with dashes removed and cut to 16 characters, then
                // prefixed with "android-".
                String androidId = "android-" + StringsKt.take(StringsKt.replace(this.deviceId, "-", "", false), 16);
                requestBuilder.addHeader("X-IG-Android-ID", androidId);
                requestBuilder.addHeader("X-IG-Capabilities", "3brTv10=");
                requestBuilder.addHeader("X-IG-Connection-Type", "WIFI");
                requestBuilder.addHeader("IG-U-DS-USER-ID", this.userId);
                requestBuilder.addHeader("Accept-Language", "en-IN, en-US");
            } else {
                requestBuilder.addHeader("User-Agent", FeatureFlags.getUserAgent(ctx, this.browserUa));
                requestBuilder.addHeader("Cookie", this.cookie);
                requestBuilder.addHeader("X-CSRFToken", this.csrf);
                requestBuilder.addHeader("X-IG-App-ID", FeatureFlags.configString(ctx, "webAppId", "YOUR_IG_WEB_APP_ID"));
                requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest");
                requestBuilder.addHeader("X-ASBD-ID", FeatureFlags.configString(ctx, "asbd", "129477"));
                requestBuilder.addHeader("Referer", "https://www.instagram.com/reels/");
                requestBuilder.addHeader("Origin", "https://www.instagram.com");
            }
            // Empty form values are skipped as with query parameters; FormBody.Builder.add
            // form-encodes names and values before they go into the form body.
            if (formFields != null) {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry entry : (Set<Map.Entry>) formFields.entrySet()) {
                    String name = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    if (value.length() > 0) {
                        form.add(name, value);
                    }
                }
                requestBuilder.method("POST", form.build());
            }
            Response response = this.client.newCall(requestBuilder.build()).execute();
            JSONObject result;
            try {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    string = responseBody.string();
                }
                // The log label is "app " or "web " plus up to 60 characters of the address after
                // ".com/", or of the whole address when that marker is missing.
                String label = (appApi ? "app " : "web ") + StringsKt.take(StringsKt.substringAfter(url, ".com/", url), 60);
                int i = response.code();
                // Success needs both status 200 and a body that starts with '{' after leading
                // whitespace; a 200 HTML page counts as a failure, and its first 160 characters
                // are logged on one line.
                if (i != 200 || !StringsKt.startsWith(StringsKt.trimStart(string).toString(), "{", false)) {
                    Logger.INSTANCE.log(label + " -> HTTP " + i + ": " + StringsKt.replace(StringsKt.take(string, 160), "\n", " ", false));
                    // Status 401, or a body mentioning login_required, raises
                    // AuthException, which loadFeed and searchReels let through; every
                    // other failure is a plain IOException.
                    if (i != 401 && !StringsKt.contains(string, "login_required", false)) {
                        throw new IOException("HTTP " + i);
                    }
                    throw new AuthException();
                }
                Logger.INSTANCE.log(label + " -> 200, " + string.length() + " bytes");
                result = new JSONObject(string);
            } catch (Throwable failure) {
                // The response is closed on both paths; on failure closeFinally receives the
                // original error so that a close problem does not replace it.
                CloseableKt.closeFinally(response, failure);
                throw failure;
            }
            CloseableKt.closeFinally(response, null);
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Runs collectReels from the root at depth 0 and returns the videos in the order they were
     * first found, without duplicates.
     */
    public final List parseReels(JSONObject response, boolean filter) {
        LinkedHashMap found = new LinkedHashMap();
        collectReels(this, filter, found, response, 0);
        Collection values = found.values();
        return CollectionsKt.toList(values);
    }

    /**
     * Returns the logged-in user's name and avatar address, or null in guest mode or when neither
     * host answers with a user object; errors from each host are swallowed.
     */
    public final Pair fetchSelfInfo() {
        if (this.guestMode) {
            return null;
        }
        Iterator it = ArraysKt.asList(new String[]{this.apiUrl, this.webApiUrl}).iterator();
        while (it.hasNext()) {
            try {
                JSONObject optJSONObject = requestPath((String) it.next(), "users/" + this.userId + "/info/", null, MapsKt.emptyMap()).optJSONObject("user");
                if (optJSONObject != null) {
                    return new Pair(optJSONObject.optString("username"), optJSONObject.optString("profile_pic_url"));
                }
            } catch (Exception unused) {
            }
        }
        return null;
    }

    public final FetchResult loadFeed(String source, String cursor, List seenPks) {
        try {
            if (this.guestMode) {
                return GuestFeedLoader.loadFeedForSource(this.context, source, cursor);
            }
            // A "user:@name" source is resolved to a numeric id, cached per name, and rewritten as
            // "user:<id>"; a name that cannot be resolved throws IOException.
            if (StringsKt.startsWith(source, "user:@", false)) {
                String username = StringsKt.substringAfter(source, "user:@", source);
                String resolvedId = (String) this.userIdCache.get(username);
                if (resolvedId == null) {
                    resolvedId = resolveUserId(username);
                    if (resolvedId != null) {
                        this.userIdCache.put(username, resolvedId);
                    } else {
                        resolvedId = null;
                    }
                    if (resolvedId == null) {
                        throw new IOException(Localizer.translate("Creator nahi mila", "Creator not found") + ": @" + username);
                    }
                }
                source = "user:".concat(resolvedId);
            }
            // A null cursor is treated as an empty one, which marks a first-page request in the
            // checks further down.
            String maxId = cursor == null ? "" : cursor;
            // Shared parameters for the clips endpoints; the empty seen_reels entry is the key
            // that lets the seen-list variant below be tried for these requests.
            Map clipsParams = MapsKt.mapOf(new Pair("container_module", "clips_viewer_clips_tab"), new Pair("_uuid", this.deviceId), new Pair("seen_reels", "[]"));
            boolean mine = Intrinsics.areEqual(source, "mine");
            Map noParams = MapsKt.emptyMap();
            List sources;
            // User feeds try the clips POST endpoint on each host first, then the plain feed GET
            // endpoint; "mine" uses the stored user id.
            if (mine || StringsKt.startsWith(source, "user:", false)) {
                String targetUserId = Intrinsics.areEqual(source, "mine") ? this.userId : StringsKt.substringAfter(source, "user:", source);
                Map userClipsParams = MapsKt.mapOf(new Pair("target_user_id", targetUserId), new Pair("page_size", "12"), new Pair("include_feed_video", "true"));
                ApiRequest[] apiRequestArr = new ApiRequest[4];
                apiRequestArr[0] = new ApiRequest(this.apiUrl, "clips/user/", true, userClipsParams);
                apiRequestArr[1] = new ApiRequest(this.webApiUrl, "clips/user/", true, userClipsParams);
                apiRequestArr[2] = new ApiRequest(this.apiUrl, "feed/user/" + targetUserId + "/", false, noParams);
                apiRequestArr[3] = new ApiRequest(this.webApiUrl, "feed/user/" + targetUserId + "/", false, noParams);
                sources = ArraysKt.asList(apiRequestArr);
            } else if (source.equals("saved")) {
                sources = ArraysKt.asList(new ApiRequest[]{new ApiRequest(this.apiUrl, "feed/saved/posts/", false, noParams), new ApiRequest(this.webApiUrl, "feed/saved/posts/", false, noParams)});
            } else if (StringsKt.startsWith(source, "tag:", false)) {
                String tag = StringsKt.substringAfter(source, "tag:", source);
                Map tagSectionsForm = MapsKt.mapOf(new Pair("tab", "clips"), new Pair("include_persistent", "false"), new Pair("surface", "grid"), new Pair("_uuid", this.deviceId));
                Map reelsSerpParams = MapsKt.mapOf(new Pair("query", tag), new Pair("search_surface", "clips_serp_page"));
                ApiRequest reelsSerp = new ApiRequest(this.apiUrl, "fbsearch/reels_serp/", false, reelsSerpParams);
                Map hashTopSerpParams = MapsKt.mapOf(new Pair("enable_metadata", "true"), new Pair("query", "#".concat(tag)));
                ApiRequest webHashTopSerp = new ApiRequest(this.webApiUrl, "fbsearch/web/top_serp/", false, hashTopSerpParams);
                Map topSerpParams = MapsKt.mapOf(new Pair("enable_metadata", "true"), new Pair("query", tag));
                ApiRequest webTopSerp = new ApiRequest(this.webApiUrl, "fbsearch/web/top_serp/", false, topSerpParams);
                Map appTopSerpParams = MapsKt.mapOf(new Pair("query", tag), new Pair("search_surface", "top_serp"));
                ApiRequest appTopSerp = new ApiRequest(this.apiUrl, "fbsearch/top_serp/", false, appTopSerpParams);
                ApiRequest appTagSections = new ApiRequest(this.apiUrl, "tags/" + tag + "/sections/", true, tagSectionsForm);
                ApiRequest webTagSections = new ApiRequest(this.webApiUrl, "tags/" + tag + "/sections/", true, tagSectionsForm);
                Map tagInfoParams = MapsKt.mapOf(new Pair("tag_name", tag));
                sources = ArraysKt.asList(new ApiRequest[]{reelsSerp, webHashTopSerp, webTopSerp, appTopSerp, appTagSections, webTagSections, new ApiRequest(this.webApiUrl, "tags/web_info/", false, tagInfoParams)});
            } else if (source.equals("explore")) {
                ApiRequest[] exploreRequests = new ApiRequest[3];
                exploreRequests[0] = new ApiRequest(this.apiUrl, "clips/discover/", true, clipsParams);
                Map topicalParams = MapsKt.mapOf(new Pair("is_prefetch", "false"), new Pair("omit_cover_media", "true"), new Pair("module", "explore_popular"), new Pair("cluster_id", "explore_all:0"));
                exploreRequests[1] = new ApiRequest(this.apiUrl, "discover/topical_explore/", false, topicalParams);
                exploreRequests[2] = new ApiRequest(this.webApiUrl, "clips/discover/", true, clipsParams);
                sources = ArraysKt.asList(exploreRequests);
            } else {
                ApiRequest appConnected = new ApiRequest(this.apiUrl, "clips/connected/", true, clipsParams);
                ApiRequest appDiscover = new ApiRequest(this.apiUrl, "clips/discover/", true, clipsParams);
                ApiRequest webConnected = new ApiRequest(this.webApiUrl, "clips/connected/", true, clipsParams);
                ApiRequest webDiscover = new ApiRequest(this.webApiUrl, "clips/discover/", true, clipsParams);
                Map topicalParams = MapsKt.mapOf(new Pair("is_prefetch", "false"), new Pair("omit_cover_media", "true"), new Pair("module", "explore_popular"), new Pair("cluster_id", "explore_all:0"));
                ApiRequest appTopical = new ApiRequest(this.apiUrl, "discover/topical_explore/", false, topicalParams);
                Map timelineForm = MapsKt.mapOf(new Pair("_uuid", this.deviceId), new Pair("reason", "cold_start_fetch"), new Pair("is_pull_to_refresh", "0"));
                sources = ArraysKt.asList(new ApiRequest[]{appConnected, appDiscover, webConnected, webDiscover, appTopical, new ApiRequest(this.apiUrl, "feed/timeline/", true, timelineForm)});
            }
            ArrayList requests = (ArrayList) CollectionsKt.toMutableList(sources);
            Context ctx = this.context;
            // The remote config is cached in a static field after the first read from preferences;
            // invalid stored JSON becomes an empty object and is cached too, so it is not parsed
            // again.
            JSONObject extraConfig = FeatureFlags.cachedConfig;
            String emptyJson = "{}";
            if (extraConfig == null) {
                try {
                    String stored = ctx.getSharedPreferences("ig_cfg", 0).getString("remote", "{}");
                    extraConfig = new JSONObject(stored != null ? stored : "{}");
                } catch (Exception unused) {
                    extraConfig = new JSONObject();
                }
                FeatureFlags.cachedConfig = extraConfig;
            }
            // Remote config may insert extra endpoints for this source
            JSONObject optJSONObject = extraConfig.optJSONObject("extra");
            // The config list read is "user" for user and "mine" sources, "tag" for tag sources,
            // and otherwise the source string itself, for example "explore".
            JSONArray optJSONArray = optJSONObject != null ? optJSONObject.optJSONArray(StringsKt.startsWith(source, "user:", false) || source.equals("mine") ? "user" : StringsKt.startsWith(source, "tag:", false) ? "tag" : source) : null;
            if (optJSONArray != null) {
                // The value put in place of {id} is the user id for "mine", or the text after the
                // first colon; "tag:cats" gives "cats", and "explore" gives an empty string.
                String idValue = source.equals("mine") ? this.userId : StringsKt.substringAfter(source, ":", "");
                int length = optJSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject extra = optJSONArray.optJSONObject(i);
                    if (extra != null) {
                        HashMap form = new HashMap();
                        JSONObject formJson = extra.optJSONObject("form");
                        if (formJson != null) {
                            Iterator<String> keys = formJson.keys();
                            while (keys.hasNext()) {
                                String name = keys.next();
                                String value = formJson.optString(name);
                                form.put(name, StringsKt.replace(StringsKt.replace(value, "{uuid}", this.deviceId, false), "{id}", idValue, false));
                            }
                        }
                        String path = extra.optString("path");
                        String replaced = StringsKt.replace(path, "{id}", idValue, false);
                        if (replaced.length() > 0) {
                            // "at" defaults to the end and is clamped to the current size, and
                            // entries are inserted one at a time. Example: with 6 requests, at 99
                            // appends at 6 and at -3 inserts at 0.
                            int at = RangesKt.coerceIn(extra.optInt("at", requests.size()), 0, requests.size());
                            // Only host "W" selects the web API; any other value or a missing host
                            // selects the app API.
                            String host = Intrinsics.areEqual(extra.optString("host"), "W") ? this.webApiUrl : this.apiUrl;
                            boolean post = extra.optBoolean("post");
                            requests.add(at, new ApiRequest(host, replaced, post, form));
                        }
                    }
                }
            }
            JSONObject disableConfig = FeatureFlags.cachedConfig;
            if (disableConfig == null) {
                try {
                    String stored = this.context.getSharedPreferences("ig_cfg", 0).getString("remote", "{}");
                    disableConfig = new JSONObject(stored != null ? stored : "{}");
                } catch (Exception unused2) {
                    disableConfig = new JSONObject();
                }
                FeatureFlags.cachedConfig = disableConfig;
            }
            // Config "disable" entries remove a request when they match either its key() or its
            // path.
            JSONArray disabledJson = disableConfig.optJSONArray("disable");
            Set set;
            if (disabledJson != null) {
                IntRange range = new IntRange(0, disabledJson.length());
                ArrayList disabledNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(range, 10));
                IntIterator it = range.iterator();
                while (it.hasNext()) {
                    disabledNames.add(disabledJson.optString(it.nextInt()));
                }
                set = CollectionsKt.toSet(disabledNames);
            } else {
                set = SetsKt.emptySet();
            }
            ArrayList enabled = new ArrayList();
            for (Object entry : requests) {
                ApiRequest candidate = (ApiRequest) entry;
                if (!set.contains(candidate.key()) && !set.contains(candidate.path)) {
                    enabled.add(entry);
                }
            }
            List ordered = enabled;
            ArrayList awake = new ArrayList();
            for (Object entry : enabled) {
                if (!UserPrefsKt.isResting(this.context, ((ApiRequest) entry).key())) {
                    awake.add(entry);
                }
            }
            // Requests that are not resting are ordered by ReelComparator; resting ones are
            // collected separately below.
            List sortedWith = CollectionsKt.sortedWith(awake, new ReelComparator(this, 2));
            ArrayList resting = new ArrayList();
            for (Object entry : enabled) {
                if (UserPrefsKt.isResting(this.context, ((ApiRequest) entry).key())) {
                    resting.add(entry);
                }
            }
            // The order becomes the sorted others followed by the resting requests; when every
            // request is resting, the filtered order is kept unchanged.
            if (!sortedWith.isEmpty()) {
                ordered = CollectionsKt.plus(sortedWith, resting);
            }
            // The last source that worked is tried last
            ApiRequest last = this.lastSource;
            // The last successful endpoint is removed where it is found and appended at the end,
            // even when it came from an earlier call for another source or was filtered out above.
            if (last != null) {
                List lastOnly = CollectionsKt.listOf(last);
                ArrayList others = new ArrayList();
                for (Object entry : ordered) {
                    if (!Intrinsics.areEqual((ApiRequest) entry, last)) {
                        others.add(entry);
                    }
                }
                ordered = CollectionsKt.plus(others, lastOnly);
            }
            JSONObject seenConfig = FeatureFlags.cachedConfig;
            if (seenConfig == null) {
                try {
                    String stored = this.context.getSharedPreferences("ig_cfg", 0).getString("remote", "{}");
                    seenConfig = new JSONObject(stored != null ? stored : emptyJson);
                } catch (Exception unused3) {
                    seenConfig = new JSONObject();
                }
                FeatureFlags.cachedConfig = seenConfig;
            }
            // Number of seen ids sent, from config "seenSend": missing gives 50, 5 becomes 10, and
            // 500 becomes 100.
            int seenLimit = RangesKt.coerceIn(seenConfig.optInt("seenSend", 50), 10, 100);
            String seenJson;
            // The newest seen pks are sent as a JSON array of {"id": pk} objects; an empty list
            // gives null, so no seen variant is tried.
            if (seenPks.isEmpty()) {
                seenJson = null;
            } else {
                JSONArray seenArray = new JSONArray();
                for (String seenPk : (List<String>) CollectionsKt.takeLast(seenPks, seenLimit)) {
                    seenArray.put(new JSONObject().put("id", seenPk));
                }
                seenJson = seenArray.toString();
            }
            Iterator it2 = ordered.iterator();
            Throwable th = null;
            while (it2.hasNext()) {
                ApiRequest request = (ApiRequest) it2.next();
                // With seen reels available, try once with them and once without
                List seenVariants = seenJson != null && request.params.containsKey("seen_reels") ? ArraysKt.asList(new String[]{seenJson, null}) : CollectionsKt.listOf((Object) null);
                for (Object variant : seenVariants) {
                    String seen = (String) variant;
                    try {
                        Map params = seen != null ? MapsKt.plus(request.params, new Pair("seen_reels", seen)) : request.params;
                        // max_id is always added, but pagingCursors is merged only for continuation pages; on
                        // a first page max_id is empty and requestJson drops it.
                        LinkedHashMap paging = (LinkedHashMap) MapsKt.plus(MapsKt.mapOf(new Pair("max_id", maxId)), maxId.length() > 0 ? this.pagingCursors : noParams);
                        // GET requests carry params and paging in the query; POST requests carry
                        // them in the form body and send an empty query map.
                        LinkedHashMap query = request.post ? paging : (LinkedHashMap) MapsKt.plus(params, paging);
                        LinkedHashMap form = request.post ? (LinkedHashMap) MapsKt.plus(params, paging) : null;
                        JSONObject response = requestPath(request.baseUrl, request.path, form, request.post ? noParams : query);
                        List reels = parseReels(response, true);
                        String seenNote;
                        if (seen != null) {
                            int seenCount = seenPks.size();
                            // The log shows at most 30 seen ids, even though up to the clamped
                            // count may have been sent.
                            if (seenCount > 30) {
                                seenCount = 30;
                            }
                            StringBuilder sb = new StringBuilder(" (seen ");
                            sb.append(seenCount);
                            sb.append(")");
                            seenNote = sb.toString();
                        } else {
                            seenNote = "";
                        }
                        Logger.INSTANCE.log("  " + request.path + ": " + reels.size() + " videos" + seenNote);
                        // An empty result ends the variants for this endpoint and moves on to the
                        // next one; it is recorded as a failure only on a first page of the reels
                        // or explore feeds.
                        if (reels.isEmpty()) {
                            if (maxId.length() == 0 && (source.equals("reels") || source.equals("explore"))) {
                                UserPrefsKt.recordFailure(this.context, request.key(), "empty");
                            }
                            break;
                        }
                        String key = request.key();
                        // On success the endpoint's f_ counter is reset, its ok_ time stored, and
                        // it becomes lastSource.
                        this.context.getSharedPreferences("ig_health", 0).edit().putInt("f_" + key, 0).putLong("ok_" + key, System.currentTimeMillis()).apply();
                        this.lastSource = request;
                        // pagingCursors is replaced as a whole with the cursors found in this response, so
                        // keys missing here are not carried over from earlier pages.
                        HashMap cursors = new HashMap();
                        if (response.has("next_page")) {
                            String nextPage = response.optString("next_page");
                            cursors.put("page", nextPage);
                        }
                        JSONArray nextMediaIds = response.optJSONArray("next_media_ids");
                        if (nextMediaIds != null) {
                            cursors.put("next_media_ids", nextMediaIds.toString());
                        }
                        String rankToken = response.optString("rank_token");
                        if (rankToken.length() <= 0) {
                            rankToken = null;
                        }
                        if (rankToken != null) {
                            cursors.put("rank_token", rankToken);
                        }
                        String searchSessionId = response.optString("search_session_id");
                        if (searchSessionId.length() <= 0) {
                            searchSessionId = null;
                        }
                        if (searchSessionId != null) {
                            cursors.put("search_session_id", searchSessionId);
                        }
                        String reelsMaxId = response.optString("reels_max_id");
                        if (reelsMaxId.length() <= 0) {
                            reelsMaxId = null;
                        }
                        if (reelsMaxId != null) {
                            cursors.put("reels_max_id", reelsMaxId);
                        }
                        this.pagingCursors = cursors;
                        // The cursor comes from nextCursor; null tells the caller there is no
                        // further page.
                        return new FetchResult(nextCursor(response), reels, false);
                    } catch (Exception e2) {
                        // Login expiry stops the variants for this endpoint, but the outer loop
                        // still goes on to the next endpoint; th always holds the most recent
                        // failure.
                        if (e2 instanceof AuthException) {
                            th = e2;
                            break;
                        }
                        String message = e2.getMessage();
                        if (message == null) {
                            message = "err";
                        }
                        // Other errors are recorded against the endpoint key with their message,
                        // or "err" when it is null, and the next variant is tried.
                        UserPrefsKt.recordFailure(this.context, request.key(), message);
                        th = e2;
                    }
                }
            }
            // Login expiry is rethrown only when it is still the last failure recorded after every
            // endpoint was tried.
            if (th instanceof AuthException) {
                throw th;
            }
            // The web scrape fallback runs only on a first page, or when no endpoint has ever
            // succeeded on this instance.
            if (this.lastSource == null || maxId.length() == 0) {
                if (source.equals("reels") || source.equals("explore") || StringsKt.startsWith(source, "tag:", false)) {
                    // Config "webGrab" defaults to true; only an explicit false turns the scrape
                    // off.
                    if (FeatureFlags.config(this.context).optBoolean("webGrab", true)) {
                        // Explore scrapes the explore page, tags scrape a keyword search for the
                        // URL-encoded "#tag", and the main feed scrapes the reels page; scraped
                        // results carry no cursor.
                        List scraped = scrapeWebReels(source.equals("explore") ? "https://www.instagram.com/explore/" : StringsKt.startsWith(source, "tag:", false) ? "https://www.instagram.com/explore/search/keyword/?q=%23" + URLEncoder.encode(StringsKt.substringAfter(source, "tag:", source), "UTF-8") : "https://www.instagram.com/reels/");
                        if (!scraped.isEmpty()) {
                            this.context.getSharedPreferences("ig_health", 0).edit().putInt("f_" + "webgrab", 0).putLong("ok_" + "webgrab", System.currentTimeMillis()).apply();
                            return new FetchResult(null, scraped, false);
                        }
                        UserPrefsKt.recordFailure(this.context, "webgrab", "empty");
                    }
                }
            }
            // An error is thrown only if nothing has ever succeeded on this instance; otherwise an
            // empty list with a null cursor ends paging quietly.
            if (th != null && this.lastSource == null) {
                throw new IOException(Localizer.translate("Instagram se reels nahi mili", "No reels from Instagram") + " (" + th.getMessage() + ")");
            }
            return new FetchResult(null, CollectionsKt.emptyList(), false);
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    /**
     * Walks a search response to a depth of 8 and collects users and tags into found,
     * keeping the first entry per key.
     */
    public static void collectUsersAndTags(Object obj, LinkedHashMap found, int i) {
        if (i > 8 || obj == null) {
            return;
        }
        if (obj instanceof JSONObject) {
            JSONObject jSONObject = (JSONObject) obj;
            String username = jSONObject.optString("username");
            String pk = jSONObject.optString("pk");
            if (pk.length() == 0) {
                pk = jSONObject.optString("pk_id");
            }
            // The id is read from pk, then pk_id, then id.
            String id = pk.length() == 0 ? jSONObject.optString("id") : pk;
            // A user needs both a username and an id; the key "u" plus the username keeps each
            // name once, and its children are not searched.
            if (username.length() > 0) {
                if (id.length() > 0) {
                    String userKey = "u".concat(username);
                    String fullName = jSONObject.optString("full_name");
                    String userPic = jSONObject.optString("profile_pic_url");
                    found.putIfAbsent(userKey, new ResultItem("user", username, fullName, id, userPic));
                    return;
                }
            }
            // A tag needs a name and a media_count field; the subtitle is the formatted count plus
            // " posts", and the name also fills the id column.
            String tagName = jSONObject.optString("name");
            if (tagName.length() > 0 && jSONObject.has("media_count")) {
                String tagKey = "t".concat(tagName);
                String subtitle = ContactsSource.formatCount(jSONObject.optLong("media_count")) + " posts";
                String tagPic = jSONObject.optString("profile_pic_url");
                found.putIfAbsent(tagKey, new ResultItem("tag", tagName, subtitle, tagName, tagPic));
                return;
            }
            // Nodes that matched neither pattern are searched through every child.
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                collectUsersAndTags(jSONObject.opt(keys.next()), found, i + 1);
            }
            return;
        }
        if (obj instanceof JSONArray) {
            JSONArray jSONArray = (JSONArray) obj;
            int length = jSONArray.length();
            for (int i2 = 0; i2 < length; i2++) {
                collectUsersAndTags(jSONArray.opt(i2), found, i + 1);
            }
        }
    }

    public final String resolveUserId(String username) {
        String handle = null;
        if (this.guestMode) {
            Pattern compile = Pattern.compile("[A-Za-z0-9._]{1,30}");
            if (compile.matcher(username).matches()) {
                String lowerCase = username.toLowerCase(Locale.ROOT);
                handle = "@".concat(lowerCase);
            }
            return handle;
        }
        try {
            // Logged-in lookups try the web profile endpoint's data.user.id and then the app
            // usernameinfo endpoint's user.pk; all errors, login expiry included, are swallowed
            // here.
            JSONObject data = requestPath(this.webApiUrl, "users/web_profile_info/", null, MapsKt.mapOf(new Pair("username", username))).optJSONObject("data");
            JSONObject user = data != null ? data.optJSONObject("user") : null;
            if (user != null) {
                String id = user.optString("id");
                if (id != null && id.length() > 0) {
                    return id;
                }
            }
        } catch (Exception unused) {
        }
        try {
            JSONObject user = requestPath(this.apiUrl, "users/" + username + "/usernameinfo/", null, MapsKt.emptyMap()).optJSONObject("user");
            if (user != null) {
                String pk = user.optString("pk");
                if (pk != null && pk.length() > 0) {
                    return pk;
                }
            }
        } catch (Exception unused2) {
        }
        return null;
    }

    /**
     * Returns at most 12 user and tag results for a query, and always an empty list in guest mode.
     */
    public final List searchReels(String query) {
        try {
            if (this.guestMode) {
                return CollectionsKt.emptyList();
            }
            LinkedHashMap found = new LinkedHashMap();
            // The two search calls run in order, and the second runs only if the first produced no
            // entries; login expiry is rethrown and other errors move on to the next call.
            Iterator it = ArraysKt.asList(new Function0[]{new SearchCall(this, query, 0), new SearchCall(this, query, 1)}).iterator();
            while (it.hasNext()) {
                try {
                    collectUsersAndTags(((Function0) it.next()).invoke(), found, 0);
                    if (!found.isEmpty()) {
                        break;
                    }
                } catch (Exception e) {
                    if (e instanceof AuthException) {
                        throw e;
                    }
                }
            }
            Collection values = found.values();
            return CollectionsKt.take(values, 12);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Blocks until WebGrabCall returns the fetched page texts, then pulls videos out of every line
     * that holds JSON.
     */
    public final List scrapeWebReels(String url) {
        try {
            List pages = (List) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new WebGrabCall(this, url, null));
            LinkedHashMap found = new LinkedHashMap();
            Iterator it = pages.iterator();
            while (it.hasNext()) {
                // Each line is parsed from its first '{' to its end; lines that are not valid JSON
                // from there are skipped.
                for (String line : (List<String>) StringsKt.split((String) it.next(), new String[]{"\n"}, false, 0)) {
                    int indexOf = StringsKt.indexOf(line, '{', 0, false);
                    if (indexOf >= 0) {
                        try {
                            String substring = line.substring(indexOf);
                            // filter is true, so the user's duration and paid filters apply, and
                            // duplicates are removed across all pages by pk or code.
                            Iterator pageReels = parseReels(new JSONObject(substring), true).iterator();
                            while (pageReels.hasNext()) {
                                ReelItem reelItem = (ReelItem) pageReels.next();
                                String key = reelItem.pk;
                                if (key.length() == 0) {
                                    key = reelItem.code;
                                }
                                found.putIfAbsent(key, reelItem);
                            }
                        } catch (Exception unused) {
                        }
                    }
                }
            }
            Logger.INSTANCE.log("  webgrab: " + found.size() + " videos");
            Collection values = found.values();
            return CollectionsKt.toList(values);
        } catch (Exception e) {
            Logger.INSTANCE.log("webgrab error: " + e.getMessage());
            return CollectionsKt.emptyList();
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...), so the
        // compiler sees that branch end.
        throw (T) thrown;
    }
}
