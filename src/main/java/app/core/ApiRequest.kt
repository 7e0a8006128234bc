package app.core

/**
 * One feed endpoint that ReelFetcher.loadFeed may try: host base (app or web API), path, whether
 * it is a form POST, and its fixed parameters. key() names it in the "ig_health" counters and in
 * the remote config's "disable" list ("A:" app host, "W:" web host, as the config's "host" field).
 */
data class ApiRequest(
    @JvmField val baseUrl: String,
    @JvmField val path: String,
    @JvmField val post: Boolean,
    @JvmField val params: Map<String, String>
) {
    fun key() = (if (baseUrl.startsWith("https://www.")) "W:" else "A:") + path
}
