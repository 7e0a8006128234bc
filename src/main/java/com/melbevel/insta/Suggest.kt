package com.melbevel.insta

/**
 * Plain value holder; equality and hashing compare all five fields.
 */
data class Suggest(val type: String, val title: String, val sub: String, val id: String, val pic: String)
