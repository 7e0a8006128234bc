package app.core

/**
 * One reel, as the feed, the player, the offline cache and the menus pass it around. The first
 * constructor is the saved-reel form that ReelCache reads from its index (the shape of
 * com.melbevel.insta.Item); the 9-value one is the feed form (the shape of com.melbevel.insta.Reel)
 * and starts as not favourite, unwatched, with no folder and added 0.
 *
 * Callers know some fields under other names. The read-only ones are kept as extra fields with
 * the same value (id = code, username/author/handle = user, title = caption, timestamp = likes,
 * videoUrl = url, thumbnail/thumbUrl = thumb, avatarUrl = avatar, userId/creatorId = uid,
 * gid = pk).
 */
data class ReelItem @JvmOverloads constructor(
    @JvmField val code: String,
    @JvmField val user: String,
    @JvmField val caption: String,
    @JvmField val likes: Long,
    @JvmField var favorite: Boolean,
    @JvmField val url: String = "",      // direct video url
    @JvmField val thumb: String = "",    // cover frame url
    @JvmField val avatar: String = "",
    @JvmField var watched: Boolean = false,
    @JvmField val added: Long = 0,
    @JvmField val uid: String = "",
    @JvmField var folder: String = "",
    @JvmField var hidden: Boolean = false,
    @JvmField var seen: Long = 0,        // when it was watched
    @JvmField val pk: String = ""        // numeric id
) {
    constructor(
        code: String, user: String, caption: String, url: String, likes: Long,
        thumb: String, avatar: String, pk: String, userId: String
    ) : this(code, user, caption, likes, false, url, thumb, avatar, pk = pk, uid = userId)

    @JvmField val id: String = code
    @JvmField val username: String = user
    @JvmField val author: String = user
    @JvmField val handle: String = user
    @JvmField val title: String = caption
    @JvmField val timestamp: Long = likes
    @JvmField val videoUrl: String = url
    @JvmField val thumbnail: String = thumb
    @JvmField val thumbUrl: String = thumb
    @JvmField val avatarUrl: String = avatar
    @JvmField val userId: String = uid
    @JvmField val creatorId: String = uid
    @JvmField val gid: String = pk
    @JvmField val postUrl: String = "https://www.instagram.com/reel/$code/"
    /** Every reel is a video clip. */
    @JvmField val isVideo: Boolean = true

    /** Set while the reel is liked in the player. */
    @JvmField var liked: Boolean = false

    companion object {
        /** The same reel with the creator's name, avatar and id replaced. */
        @JvmStatic
        fun copy(r: ReelItem, username: String, avatar: String, userId: String) =
            r.copy(user = username, avatar = avatar, uid = userId)

        /** The entry to keep in the index: url cleared, added stamped with [time]. */
        @JvmStatic
        fun copyWithTime(r: ReelItem, time: Long) = r.copy(url = "", added = time)
    }
}
