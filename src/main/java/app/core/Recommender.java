/*
 * Turns reels into weighted feature keys and ranks feeds with per-account weights learned from
 * feedback. extractFeatures builds and caches the keys for a reel. learnFrom adds a feedback
 * strength to the decayed stored weights and to a short history. rankItems scores reels from those
 * weights, the history aggregate and the user's language and category choices, then lifts a few
 * low picks and separates repeated authors. The shared maps are static. learnFrom and rankItems
 * read or write them only under the INSTANCE lock, after loadState has matched them to the current
 * uid.
 */
package app.core;

import kotlin.random.Random;

import kotlin.collections.ArrayDeque;

import kotlin.collections.ArraysKt;

import kotlin.text.StringsKt;

import kotlin.sequences.SequencesKt;

import kotlin.ranges.RangesKt;

import kotlin.collections.CollectionsKt;

import kotlin.Pair;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.LruCache;

import com.melbevel.insta.Prefs;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

// On-device recommender for the reel feed. Features of a reel (author a:,
// caption hashtags t:, language l:, topic categories c:) get per-account
// weights learned from explicit feedback, decaying with a 10-day half-life.
// Feeds are reranked by those weights plus recent feedback, with a small
// random nudge, some exploration and author de-clumping.
// Weights are stored per account in filesDir as reco_<uid>.json.
public final class Recommender {

	/**
	 * The instance whose monitor guards all the static state below; learnFrom and rankItems
	 * synchronize on it.
	 */
	public static final Recommender INSTANCE = new Recommender();
	public static final Recommender instance = INSTANCE;

	// Hashtags in captions, used as topic features.
	public static final Regex HASHTAG =
		new Regex("#([\\p{L}\\p{N}_]{2,40})");

	// ── State (guarded by the instance lock) ──
	public static String lastUid = null;
	/**
	 * Maps a feature key to double[]{weight, lastUpdateMillis}; decayedScore reads it and
	 * learnFrom rewrites both slots on every update.
	 */
	public static final HashMap recentScores = new HashMap();
	/**
	 * Holds Pair(featureList, strength) entries appended by learnFrom and capped at 20;
	 * aggregateScores weighs them by position.
	 */
	public static final ArrayDeque recentItems = new ArrayDeque();
	public static final ArrayDeque recentLog = new ArrayDeque();
	/**
	 * Set before a LearnTask is queued, so learning bursts queue at most one task while it stays
	 * true.
	 */
	public static volatile boolean saveScheduled = false;

	// Extracted features are cached per item.
	public static final LruCache tokenCache = new LruCache(600);

	// Single background worker for learning and persistence.
	public static final ExecutorService EXEC = Executors.newSingleThreadExecutor();

	/**
	 * Returns at once when the stored uid (or "guest" if blank) is already loaded. Otherwise it
	 * drops the in-memory weights, history and feature cache and reloads weights from that
	 * account's file. The expected JSON is {"w": {key: [weight, millis]}}, and a missing number
	 * reads as 0.0. lastUid is set even after a failed read, so a corrupt file is not retried
	 * until the uid changes.
	 */
	public final synchronized void loadState(final android.content.Context c) {
		final SharedPreferences prefs = c.getSharedPreferences("session", android.content.Context.MODE_PRIVATE);
		String u = "";
		final String uid = prefs.getString("uid", "");
		if (uid != null) u = uid;
		if (u.isEmpty()) u = "guest"; // shared guest bucket
		if (u.equals(lastUid)) return;
		recentScores.clear();
		recentItems.clear();
		tokenCache.evictAll();
		try {
			File f = cacheFile(c);
			if (f.exists()) {
				JSONObject w = new JSONObject(FilesKt.readText(f, Charsets.UTF_8)).optJSONObject("w");
				if (w == null) w = new JSONObject();
				Iterator keys = w.keys();
				while (keys.hasNext()) {
					String k = (String) keys.next();
					JSONArray pair = w.optJSONArray(k);
					if (pair != null) recentScores.put(
						k,
						new double[] { pair.optDouble(0, 0.0), pair.optDouble(1, 0.0) }
					);
				}
			}
		} catch (Exception e) {
			Logger.instance.log("reco load fail: " + e.getMessage());
		}
		lastUid = u;
	}

	/**
	 * Re-reads the uid on its own, with the same blank-to-"guest" rule as loadState, so both
	 * always agree on which file belongs to the account.
	 */
	public static File cacheFile(android.content.Context c) {
		String u = c
			.getSharedPreferences("session", android.content.Context.MODE_PRIVATE)
			.getString("uid", "");
		if (u == null) u = "";
		if (u.isEmpty()) u = "guest";
		return new File(c.getFilesDir(), "reco_" + u + ".json");
	}

	// ── Features ──
	// Weights decay with a half-life of 10 days.
	public static double decayedScore(String key, long now) {
		// Called from learnFrom and rankItems while they hold the instance lock; it takes no lock
		// itself.
		double[] wt = (double[]) recentScores.get(key);
		if (wt == null) return 0;
		double days = (now - wt[1]) / 86400000d;
		// Example: a weight of 2.0 last updated 20 days ago gives 2.0 × 0.5² = 0.5. A timestamp at
		// or after now (clock moved back) returns the raw weight instead of growing it.
		return days <= 0 ? wt[0] : Math.pow(0.5, days / 10.0) * wt[0];
	}

	// ── Public API ──
	// Explicit feedback: 'like' (+1.5), 'share' (+2.0), 'download' (+2.0),
	// 'unlike' (-0.6). Learns from the reel's features.
	public static void recordAction(
		android.content.Context c,
		final ReelItem it,
		String type
	) {
		final double w;
		switch (type) {
			case "like":
				w = 1.5;
				break;
			case "share":
				w = 2.0;
				break;
			case "download":
				w = 2.0;
				break;
			case "unlike":
				w = -0.6;
				break;
			default:
				// Unknown action names are ignored, and nothing is queued.
				return;
		}
		// The application context outlives the caller's context, so the queued task does not hold
		// the caller's context.
		final android.content.Context app = c.getApplicationContext();
		EXEC.execute(
			new FeedbackTask(app, it, w)
		);
	}

	/**
	 * Builds the weighted features: author 1.0, each hashtag 0.5, language 0.8, each category 0.9.
	 * The result is cached under the reel id, or gid when the id is empty. Every later call gets
	 * the same list object, so callers must not modify it.
	 */
	public static List extractFeatures(final ReelItem it) {
		String key = it.id;
		if (key.length() == 0) key = it.gid; // gid fallback
		List cached = (List) tokenCache.get(key);
		if (cached != null) return cached;
		ArrayList fs = new ArrayList();
		// Author keys are lowercased with Locale.ROOT, so case variants of one author share a
		// weight; hashtag keys keep their original case.
		if (it.author.length() > 0) fs.add(
			new Pair("a:" + it.author.toLowerCase(Locale.ROOT), 1.0)
		);
		final String cap = it.caption;
		// Takes at most eight hashtag matches, mapped to the first capture group, so the '#' is
		// not part of the key.
		final List ht = SequencesKt.toList(
			SequencesKt.take(
				SequencesKt.map(HASHTAG.findAll(cap, 0), (MatchResult m) -> m.getGroupValues().get(1)),
				8
			)
		);
		for (final Object h : ht) fs.add(
			new Pair("t:" + (String) h, 0.5)
		); // hashtags as t:

		// ── Script detection (Unicode ranges) ──
		final int[] sc = new int[16];
		// Counts ASCII letters only; accented Latin letters fall through every branch and are not
		// counted.
		int lat = 0;
		for (int i = 0; i < cap.length(); i++) {
			char c = cap.charAt(i);
			if (0x0900 <= c && c < 0x0980) sc[0]++; // Devanagari
			else if (0x0980 <= c && c < 0x0A00) sc[1]++; // Bengali/Assamese
			else if (0x0A00 <= c && c < 0x0A80) sc[2]++; // Gurmukhi
			else if (0x0A80 <= c && c < 0x0B00) sc[3]++; // Gujarati
			else if (0x0B00 <= c && c < 0x0B80) sc[4]++; // Odia
			else if (0x0B80 <= c && c < 0x0C00) sc[5]++; // Tamil
			else if (0x0C00 <= c && c < 0x0C80) sc[6]++; // Telugu
			else if (0x0C80 <= c && c < 0x0D00) sc[7]++; // Kannada
			else if (0x0D00 <= c && c < 0x0D80) sc[8]++; // Malayalam
			else if (0x0600 <= c && c < 0x0700) sc[9]++; // Arabic → Urdu/Arabic
			else if (0x0400 <= c && c < 0x0500) sc[10]++; // Cyrillic → Russian
			else if (0x0E00 <= c && c < 0x0E80) sc[11]++; // Thai
			else if (0xAC00 <= c && c < 0xD7B0) sc[12]++; // Hangul → Korean
			else if (0x3040 <= c && c < 0x3100) sc[13]++; // kana → Japanese
			else if (0x4E00 <= c && c < 0xA000) sc[14]++; // CJK → Chinese
			else if ('A' <= c && c < '[' || 'a' <= c && c < '{') lat++;
		}
		final String catStr = cap.toLowerCase(Locale.ROOT);
		// Padding with spaces lets the word checks below test whole words with " w " even at the
		// start or end of the caption. Punctuation next to a word (for example "the,") stops it
		// from matching.
		final String catToks = " " + catStr + " ";

		// Language: a hashtag that names a language decides first, then the
		// dominant script, then word lists for Latin-script captions.
		String catLang = null;
		// The first hashtag containing any key of hashtagLanguages sets the language, and the
		// labelled break skips the script and word checks.
		hashtags:
		for (final Object h : ht) {
			for (final Object o : ContentCatalog.languageCodes.entrySet()) {
				final Map.Entry entry = (Map.Entry) o;
				if (StringsKt.contains((String) h, (String) entry.getKey(), false)) {
					catLang = (String) entry.getValue();
					break hashtags;
				}
			}
		}
		int bestScript = -1;
		int bestN = -1;
		// Only buckets 0–14 compete. A strict > keeps the lower index on ties, so an equal count
		// of two scripts picks the one tested earlier.
		for (int i = 0; i < 15; i++) {
			if (sc[i] > bestN) {
				bestN = sc[i];
				bestScript = i;
			}
		}
		// Script wins only with at least 3 characters in one block. Otherwise a language is
		// guessed only from 6+ ASCII letters, and captions with neither get no l: feature.
		if (catLang == null && bestN < 3) {
			if (lat >= 6) {
				// Checks run in a fixed order and the first hit wins, so reordering them changes
				// results. Example: "the day and night" has " the " and " and ", which is two
				// English hits, so it is "en" only if no earlier check matched.
				latin: {
					for (final Object w : ContentCatalog.bhojpuriKeywords) {
						final String wd = (String) w;
						// A listed word that itself contains a space also matches when only its
						// leading space is present, so multi-word entries need no trailing
						// boundary.
						if (
							catToks.contains(" " + wd + " ") ||
							(StringsKt.contains(catToks, " " + wd, false) && StringsKt.contains(wd, ' ', false))
						) {
							catLang = "bho";
							break latin;
						}
					}
					for (final Object w : ContentCatalog.haryanviKeywords) if (
						catToks.contains(" " + (String) w + " ")
					) {
						catLang = "hry";
						break latin;
					}
					// Hindi needs two separate list words; one loose match is not enough.
					int hits = 0;
					for (final Object w : ContentCatalog.hindiKeywords) if (
						catToks.contains(" " + (String) w + " ")
					) hits++;
					if (hits >= 2) {
						catLang = "hi";
						break latin;
					}
					// One character from this set is enough, and the same holds for the character
					// sets checked after it.
					for (int i = 0; i < cap.length(); i++) if (
						StringsKt.contains("\u011f\u015f\u0131\u0130", cap.charAt(i), false)
					) {
						catLang = "tr";
						break latin;
					}
					for (int i = 0; i < cap.length(); i++) if (
						StringsKt.contains(
							"\u01b0\u01a1\u0111\u1ea1\u1ea3\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u1eb9\u1ebb\u1ebd\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u1ec9\u1ecb\u1ecd\u1ecf\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u1edb\u1edd\u1edf\u1ee1\u1ee3\u1ee5\u1ee7\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u1ef3\u1ef5\u1ef7\u1ef9",
							cap.charAt(i), false
						)
					) {
						catLang = "vi";
						break latin;
					}
					for (int i = 0; i < cap.length(); i++) if (
						StringsKt.contains("\u00e3\u00f5", cap.charAt(i), false)
					) {
						catLang = "pt";
						break latin;
					}
					// Unlike the later word lists, a single hit here sets "pt".
					for (final Object w : ArraysKt.asList(
						new String[] { " voc\u00ea ", " n\u00e3o ", " pra ", " muito " }
					)) if (catToks.contains((String) w)) {
						catLang = "pt";
						break latin;
					}
					for (int i = 0; i < cap.length(); i++) if (
						StringsKt.contains("\u00f1\u00bf\u00a1", cap.charAt(i), false)
					) {
						catLang = "es";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " que ", " los ", " para ", " pero ", " con " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) {
						catLang = "es";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " yang ", " dan ", " aku ", " kamu ", " ini ", " banget " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) {
						catLang = "id";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " und ", " nicht ", " ich ", " das ", " ist " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) {
						catLang = "de";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " les ", " est ", " c'est ", " pour ", " avec " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) {
						catLang = "fr";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " che ", " della ", " sono ", " questo " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) {
						catLang = "it";
						break latin;
					}
					hits = 0;
					for (final Object w : ArraysKt.asList(
						new String[] { " the ", " and ", " you ", " this ", " is ", " for ", " my " }
					)) if (catToks.contains((String) w)) hits++;
					if (hits >= 2) catLang = "en";
				}
			}
		} else if (catLang == null) {
			switch (bestScript) {
				case 0:{
						// The lists are tried in this order, first hit wins; a Devanagari caption
						// matching none of them defaults to "hi".
						deva: {
							for (final Object w : ArraysKt.asList(new String[] {
								"\u0939\u092e\u093e\u0930",
								"\u0930\u0909\u0906",
								"\u092c\u093e\u0921\u093c",
								"\u092c\u093e\u0928\u0940",
								"\u092d\u094b\u091c\u092a\u0941\u0930\u0940",
								"\u0924\u094b\u0939\u093e\u0930",
								"\u0932\u093e\u0917\u0947\u0932\u0941"
							})) if (catToks.contains((String) w)) {
								catLang = "bho";
								break deva;
							}
							for (final Object w : ArraysKt.asList(new String[] {
								"\u0906\u0939\u0947",
								"\u092e\u0930\u093e\u0920\u0940",
								"\u0915\u093e\u092f",
								"\u0928\u093e\u0939\u0940"
							})) if (catToks.contains((String) w)) {
								catLang = "mr"; // marathi
								break deva;
							}
							for (final Object w : ArraysKt.asList(new String[] {
								"\u091b\u0928\u094d",
								"\u0939\u0941\u0928\u094d\u091b",
								"\u0928\u0947\u092a\u093e\u0932\u0940",
								"\u0917\u0930\u094d\u0928"
							})) if (catToks.contains((String) w)) {
								catLang = "ne"; // nepali
								break deva;
							}
							for (final Object w : ArraysKt.asList(new String[] {
								"\u092e\u0948\u0925\u093f\u0932\u0940",
								"\u0905\u091b\u093f"
							})) if (catToks.contains((String) w)) {
								catLang = "mai"; // maithili
								break deva;
							}
							catLang = "hi";
						}
						break;
					}
				case 1:
					// Two specific characters in the caption decide between the two languages
					// sharing this block.
					catLang =
						StringsKt.contains(cap, '\u09f0', false) || StringsKt.contains(cap, '\u09f1', false)
							? "as"
							: "bn";
					break;
				case 2:
					catLang = "pa";
					break;
				case 3:
					catLang = "gu";
					break;
				case 4:
					catLang = "or";
					break;
				case 5:
					catLang = "ta";
					break;
				case 6:
					catLang = "te";
					break;
				case 7:
					catLang = "kn";
					break;
				case 8:
					catLang = "ml";
					break;
				case 9:{
						// One of the listed characters anywhere in the caption selects "ur";
						// otherwise the Arabic block maps to "ar".
						boolean urdu = false;
						for (int i = 0; i < cap.length(); i++) {
							char c = cap.charAt(i);
							if (
								c == '\u06d2' ||
								c == '\u06ba' ||
								c == '\u0679' ||
								c == '\u0688' ||
								c == '\u06c1'
							) {
								urdu = true;
								break;
							}
						}
						catLang = urdu ? "ur" : "ar";
						break;
					}
				case 10:
					catLang = "ru";
					break;
				case 11:
					catLang = "th";
					break;
				case 12:
					catLang = "ko";
					break;
				case 13:
					catLang = "ja";
					break;
				// Reached only for index 14, since bestScript is always 0–14 here.
				default:
					catLang = "zh";
					break;
			}
		}
		if (catLang != null)
			fs.add(new Pair("l:" + catLang, 0.8));

		// Topic categories: a keyword matching a hashtag, or a longer keyword
		// in the caption; at most two categories.
		final ArrayList cats = new ArrayList(2);
		// Categories are tried in catalog order, and at most two are kept, so earlier catalog
		// entries win.
		categories:
		for (final Object cat : ContentCatalog.categories) {
			final Category r = (Category) cat;
			for (final Object w : r.keywords) {
				final String kw = (String) w;
				boolean tagged = false;
				for (final Object h : ht) {
					// A hashtag equal to the keyword or starting with it counts as a tag match.
					if (Intrinsics.areEqual((String) h, kw) || StringsKt.startsWith((String) h, kw, false)) {
						tagged = true;
						break;
					}
				}
				// Without a tag match, keywords of three characters or fewer are skipped. Longer
				// ones must occur somewhere in the lowercased caption, even inside another word.
				if (!tagged && (kw.length() <= 3 || !StringsKt.contains(catStr, kw, false))) continue;
				cats.add(r.id);
				if (cats.size() >= 2) break categories;
				// The first matching keyword settles this category; the loop goes on to the next
				// category.
				break;
			}
		}
		for (final Object s : cats) fs.add(
			new Pair("c:" + (String) s, 0.9)
		);
		tokenCache.put(key, fs);
		return fs;
	}

	// ── Learning + persistence ──
	public final void learnFrom(
		final android.content.Context ctx,
		final ReelItem it,
		final double strength
	) {
		// Features are extracted outside the lock; LruCache synchronizes its own access.
		final List fs = Recommender.extractFeatures(it);
		if (fs.isEmpty()) return;
		synchronized (this) {
			// Must run before any read so updates apply to the current account's weights rather
			// than another uid's.
			Recommender.INSTANCE.loadState(ctx);
			final long now = System.currentTimeMillis();
			final double lr = 0.35;
			for (final Object f : fs) {
				final Pair fw = (Pair) f;
				final String key = (String) fw.getFirst();
				// Example: a like (1.5) on an author feature (1.0) adds 0.35 × 1.5 × 1.0 = 0.525
				// to the decayed weight. The clamp keeps a weight within ±8, and the timestamp is
				// reset to now.
				final double cur =
					Recommender.decayedScore(key, now) +
					lr *
					strength *
					((Number) fw.getSecond()).doubleValue();
				recentScores.put(
					key,
					new double[] {
						RangesKt.coerceIn(cur, -8.0, 8.0),
						(double) now,
					}
				);
			}
			recentItems.addLast(
				new Pair(fs, strength)
			);
			while (recentItems.size() > 20) recentItems.removeFirst();
			// Past 4000 keys, it drops the first size − 3000 entries in the order
			// KeyDistanceComparator(now) gives, leaving 3000. Keys are collected first so the map is
			// not changed while the sorted view is read.
			if (recentScores.size() > 4000) {
				final Iterable trimmed = CollectionsKt.take(
					CollectionsKt.sortedWith(
						recentScores.entrySet(),
						new KeyDistanceComparator(now)
					),
					recentScores.size() - 3000
				);
				final ArrayList img = new ArrayList(
					CollectionsKt.collectionSizeOrDefault(trimmed, 10)
				);
				for (final Object e : trimmed)
					img.add((String) ((Map.Entry) e).getKey());
				for (final Object s : img)
					recentScores.remove(
						(String) s
					);
			}
		}
		if (!Recommender.saveScheduled) {
			Recommender.saveScheduled = true;
			final android.content.Context app = ctx.getApplicationContext();
			EXEC.execute(
				new LearnTask(15, this, app)
			);
		}
	}

	// ── Ranking ──
	public final List rankItems(android.content.Context c, List items) {
		// Empty and single-item lists come back unchanged, with no scoring or reordering.
		if (items.size() < 2) return items;
		// Preferences are read before taking the lock, keeping that work out of the section shared
		// with learnFrom.
		final Set wanted = CollectionsKt.toSet(
			Prefs.loadLanguages(c)
		);
		final Set followed = CollectionsKt.toSet(
			Prefs.loadCategories(c)
		);
		List ranked;
		synchronized (this) {
			Recommender.INSTANCE.loadState(c);
			final long now = System.currentTimeMillis();
			final HashMap agg = Recommender.aggregateScores();
			ranked = new ArrayList(
				CollectionsKt.collectionSizeOrDefault(items, 10)
			);
			for (final Object o : items) {
				final ReelItem it = (ReelItem) o;
				double s = 0;
				for (final Object f : Recommender.extractFeatures(it)) {
					final Pair fw = (Pair) f;
					final String key = (String) fw.getFirst();
					final double w = ((Number) fw.getSecond()).doubleValue();
					// Each feature adds its clamped weight (±4, tighter than the ±8 kept) times
					// the feature weight, plus 0.6 × its history aggregate times the feature
					// weight. Example: language weight 5 → 4 × 0.8 = 3.2. With an aggregate of 1.0
					// it adds 0.48 more, and 1.2 more when the language is wanted.
					final double own = RangesKt.coerceIn(decayedScore(key, now), -4.0, 4.0) * w;
					final Double recent = (Double) agg.get(key);
					s = (recent != null ? recent.doubleValue() : 0.0) * w * 0.6 + own + s;
					if (
						StringsKt.startsWith(key, "l:", false)
					) {
						final String lang = key.substring(2);
						s += wanted.contains(
							lang
						)
							? 1.2
							: !wanted.isEmpty()
								? -0.5
								: 0.0; // soft filter
					}
					if (
						StringsKt.startsWith(key, "c:", false)
					) {
						final String cat = key.substring(2);
						if (followed.contains(cat)) s += 0.8;
					}
				}
				// freshness/novelty nudge in [0, 0.25)
				final Random random = Random.Default;
				double jitter;
				if (
					Double.isInfinite(0.25) && !Double.isInfinite(0.0) && !Double.isNaN(0.0) &&
					!Double.isInfinite(0.25) && !Double.isNaN(0.25)
				) {
					final double half = (0.25 / 2 - 0.0 / 2) * random.nextDouble();
					jitter = 0.0 + half + half;
				} else {
					jitter = random.nextDouble() * 0.25 + 0.0;
				}
				// Keeps the nudge strictly below 0.25 even if rounding reaches the bound.
				if (jitter >= 0.25) jitter = Math.nextAfter(0.25, Double.NEGATIVE_INFINITY);
				ranked.add(
					new Pair(it, s + jitter)
				);
			}
		}
		final Iterable sorted = CollectionsKt.sortedWith(
			ranked,
			new ScoreComparator(12)
		);
		final ArrayList ids = new ArrayList(
			CollectionsKt.collectionSizeOrDefault(sorted, 10)
		);
		for (final Object p : sorted) ids.add(
			(ReelItem) ((Pair) p).getFirst()
		);
		final ArrayList feed = (ArrayList) CollectionsKt.toMutableList(ids);
		// Exploration: move a few picks from the lower half up the feed so the
		// learner keeps discovering instead of an echo chamber.
		final int n = feed.size();
		// Picks 15% of the feed, rounded down, but at least one once there are five items.
		// Example: n = 20 gives 3 moves, n = 4 gives none.
		int k = (int) (n * 0.15);
		final int min = n >= 5 ? 1 : 0;
		if (k < min) k = min;
		for (int i = 0; i < k; i++) {
			final Random random = Random.Default;
			// Source indexes start at n/2, and targets start at 1, so the first-ranked item keeps
			// its place.
			int from = random.nextInt(n / 2, n);
			int top = n * 2 / 3;
			if (top < 2) top = 2;
			int to = random.nextInt(1, top);
			final Object pick = feed.remove(from);
			// After the removal the list is one shorter, so the target is capped to its size to
			// stay a legal insert position.
			if (to > feed.size()) to = feed.size();
			feed.add(to, pick);
		}
		// de-clump: the feed shouldn't show the same author back-to-back
		for (int i = 1; i < feed.size(); i++) {
			if (((ReelItem) feed.get(i)).author.length() == 0) continue;
			final String voice = ((ReelItem) feed.get(i)).author;
			if (!Intrinsics.areEqual(voice, ((ReelItem) feed.get(i - 1)).author)) continue;
			// Swaps in the first later item whose author differs from the previous one. If none
			// exists, the repeat stays.
			for (final Object j : RangesKt.until(i + 1, feed.size())) {
				final int idx = ((Number) j).intValue();
				if (
					!Intrinsics.areEqual(
						((ReelItem) feed.get(idx)).author,
						((ReelItem) feed.get(i - 1)).author
					)
				) {
					Object tmp = feed.get(i);
					feed.set(i, feed.get(idx));
					feed.set(idx, tmp);
					break;
				}
			}
		}
		return feed;
	}

	// Recent feedback per feature, weighted by recency in the history queue.
	public static HashMap aggregateScores() {
		final HashMap agg = new HashMap();
		final int n = recentItems.size();
		int pos = 0;
		for (final Object o : recentItems) {
			final int i = pos++;
			final Pair hit = (Pair) o;
			final List feats = (List) hit.getFirst();
			final double weight = ((Number) hit.getSecond()).doubleValue();
			final double recency = (double) (i + 1) / n;
			for (final Object f : feats) {
				final Pair fw = (Pair) f;
				final String key = (String) fw.getFirst();
				final double value = ((Number) fw.getSecond()).doubleValue();
				Double prev = (Double) agg.get(key);
				if (prev == null) prev = 0.0;
				agg.put(key, value * weight * recency + prev);
			}
		}
		return agg;
	}

	public static final void addScore(
		LinkedHashMap s,
		String key,
		double delta
	) {
		// Only positive deltas are added; zero or negative ones leave the map untouched. Example:
		// key absent, delta 0.5 → 0.5; then delta −1 → still 0.5.
		if (delta > 0) {
			final Double prev = (Double) s.get(key);
			s.put(key, (prev == null ? 0.0 : prev) + delta);
		}
	}
}
