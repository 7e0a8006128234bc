package app.core

/**
 * A content category of ContentCatalog: code (id), emoji shown on its tile (label), Hinglish and
 * English names (labelKey, fallback), the tile's two gradient colours and the keywords that match
 * a reel to it.
 */
class Category(
    @JvmField val code: String,
    @JvmField val label: String,
    @JvmField val labelKey: String,
    @JvmField val fallback: String,
    @JvmField val startColor: Int,
    @JvmField val endColor: Int,
    @JvmField val keywords: List<String>,
) {
    @JvmField val id: String = code
    /** What the Downloads search matches: the English and Hinglish names and the hashtag (its code). */
    @JvmField val name: String = fallback
    @JvmField val altName: String = labelKey
    @JvmField val tag: String = code
}
