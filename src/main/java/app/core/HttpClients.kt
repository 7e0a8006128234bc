package app.core

import com.melbevel.insta.Fetch
import okhttp3.OkHttpClient

/** The one shared HTTP client of the app.core callers: Fetch.http (timeouts, redirects, the stand-in setting). */
object HttpClients {
    @JvmField val client: OkHttpClient = Fetch.http
}
