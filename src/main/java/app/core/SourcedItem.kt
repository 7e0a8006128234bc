package app.core

/** A reel of the feed pool with what its shard said about it (source is src). */
data class SourcedItem(
    @JvmField val item: ReelItem,
    @JvmField val lang: String,
    @JvmField val cats: List<String>,
    @JvmField val taken: Long,
    @JvmField val oe: Long,
    @JvmField val src: String
) {
    @JvmField val source: String = src
}
