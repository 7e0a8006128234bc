package app.core

/** A content language of the setup wizard: code, whether it is Indian, English name, own name. */
class Language(
    @JvmField val code: String,
    @JvmField val indian: Boolean,
    @JvmField val name: String,
    @JvmField val nativeName: String,
)
