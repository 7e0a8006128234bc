package app.core

/** A country for the setup wizard: ISO code and display name. */
data class Country(@JvmField val code: String, @JvmField val name: String)
