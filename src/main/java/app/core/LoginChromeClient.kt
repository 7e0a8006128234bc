/*
 * Handles new-window requests from the login page. It builds a popup WebView with scripts and DOM
 * storage on and file and content access off, places it full size over the activity's frame, and
 * passes it back through the message's transport. When that window closes, it asks the activity to
 * close the popup.
 */
package app.core

import android.os.Message
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import com.melbevel.insta.LoginActivity

class LoginChromeClient(
    private val activity: LoginActivity,
    private val cookieManager: CookieManager,
) : WebChromeClient() {

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val loginActivity = activity
        val popupWebView = WebView(loginActivity).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            cookieManager.setAcceptThirdPartyCookies(this, true)
            webViewClient = LoginWebViewClient(loginActivity, 1)
            webChromeClient = WebChromeClientImpl(loginActivity, 1)
        }
        loginActivity.popupWebView = popupWebView
        loginActivity.frame.addView(popupWebView, FrameLayout.LayoutParams(-1, -1))
        (resultMsg.obj as WebView.WebViewTransport).webView = popupWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onCloseWindow(window: WebView) {
        activity.closePopup()
    }
}
