/*
 * Holds one saved reel; from() copies a Reel in as unfavorited, with folder, watch and hidden
 * state left at their defaults.
 */
package com.melbevel.insta

// One saved reel.
data class Item(
    val code: String,          // shortcode
    val user: String,
    val caption: String,
    val likes: Long,
    var fav: Boolean,
    val url: String = "",      // direct video url
    val thumb: String = "",    // cover frame url
    val avatar: String = "",
    var watched: Boolean = false,
    val added: Long = 0,
    val userId: String = "",
    var folder: String = "",
    var hidden: Boolean = false,
    var seenAt: Long = 0,
    val pk: String = ""        // numeric id
) {
    /**
     * True only when a direct video url is present.
     */
    val online: Boolean get() = url.isNotEmpty()

    /**
     * Drops fav, watched, folder, hidden, added and seenAt.
     */
    fun toReel(): Reel = Reel(code, user, caption, url, likes, thumb, avatar, pk, userId)

    companion object {
        fun from(r: Reel) = Item(r.code, r.user, r.caption, r.likes, false, r.url, r.thumb, r.avatar, pk = r.pk, userId = r.userId)
    }
}
