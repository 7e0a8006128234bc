/*
 * Holds one pattern for reel, post and tv links with an optional account segment, capturing an id
 * of six or more characters.
 */
package app.core;

import kotlin.text.Regex;

public abstract class ReelUrlPattern {
    public static final Regex REEL_URL_PATTERN = new Regex("instagram\\.com/(?:[A-Za-z0-9_.]+/)?(?:reel|reels|p|tv)/([A-Za-z0-9_-]{6,})");
}
