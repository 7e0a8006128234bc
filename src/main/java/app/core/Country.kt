package app.core

/** A country of the setup wizard: ISO code and name. */
class Country(@JvmField val code: String, @JvmField val name: String)
