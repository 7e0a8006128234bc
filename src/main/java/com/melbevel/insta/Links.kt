package com.melbevel.insta

object Links {
    // Accepts reel, reels, p and tv urls, tolerant of trailing slashes, query strings and user paths.
    private val re = Regex("""instagram\.com/(?:[A-Za-z0-9_.]+/)?(?:reel|reels|p|tv)/([A-Za-z0-9_-]{6,})""")

    /**
     * Null, unmatched text or a code under six characters gives null.
     */
    fun code(text: String?): String? = text?.let { re.find(it)?.groupValues?.get(1) }
}
