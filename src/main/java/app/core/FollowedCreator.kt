package app.core

/** A followed creator: id, username and profile picture url (userId is the id). */
data class FollowedCreator(@JvmField val id: String, @JvmField val username: String, @JvmField val avatarUrl: String) {
    @JvmField val userId: String = id
}
