package app.core

/** One intro slide: its picture and (title, body) in Hinglish and in English. */
class OnboardingItem(
    @JvmField val iconRes: Int,
    @JvmField val titlePair: Pair<String, String>,
    @JvmField val subtitlePair: Pair<String, String>,
)
