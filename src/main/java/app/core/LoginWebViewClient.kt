package app.core

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.melbevel.insta.LoginActivity

/**
 * Page events of the login WebView (kind 0) and of its pop-up window (kind 1). Every finished
 * page lets the activity look for the session cookies; links that aren't http(s) are swallowed.
 */
class LoginWebViewClient(private val activity: LoginActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        !request.url.toString().startsWith("http")

    override fun onPageFinished(view: WebView, url: String) {
        activity.loginWithCookies()
    }
}
