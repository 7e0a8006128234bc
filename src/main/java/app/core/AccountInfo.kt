package app.core

/** A saved account: its user id (also uid), profile and the session that signs it in. */
data class AccountInfo(
    @JvmField val id: String,
    @JvmField val username: String,
    @JvmField val avatar: String,
    @JvmField val cookie: String,
    @JvmField val sid: String,
    @JvmField val csrf: String,
    @JvmField val ua: String
) {
    @JvmField val uid: String = id
}
