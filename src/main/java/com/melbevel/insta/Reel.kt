/*
 * Holds one reel's identifiers, author, caption, media URL and like count.
 */
package com.melbevel.insta

data class Reel(
    val code: String, val user: String, val caption: String,
    val url: String, val likes: Long, val thumb: String = "",
    val avatar: String = "", val pk: String = "", val userId: String = ""
)
