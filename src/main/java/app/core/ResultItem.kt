package app.core

/**
 * A search result of the Downloads tab (kind "user" or "tag"). Plain value holder; equality and
 * hashing compare all five fields.
 */
data class ResultItem(val kind: String, val name: String, val subtitle: String, val key: String, val imageUrl: String)
