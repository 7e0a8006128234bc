package app.core

import android.webkit.WebChromeClient
import android.webkit.WebView
import com.melbevel.insta.LoginActivity

/** Chrome client of the login pop-up window: a page closing its window closes the pop-up. */
class WebChromeClientImpl(private val activity: LoginActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : WebChromeClient() {
    override fun onCloseWindow(window: WebView) {
        activity.closePopup()
    }
}
