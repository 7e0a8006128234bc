package app.core

/** One language the app offers: its code, English name and own name. */
class LangOption(@JvmField val code: String, @JvmField val name: String, @JvmField val nativeName: String) {
    @JvmField val value: String = code
    @JvmField val id: String = code
    @JvmField val title: String = nativeName
    @JvmField val subtitle: String = name
}
