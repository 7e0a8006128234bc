package standin

import android.webkit.CookieManager
import android.webkit.WebView

/**
 * Stands in for the sign-in page inside the app's login WebView under Robolectric (which loads no
 * pages): a sign-in sets the cookies the site sets after a login, then the page reports it has
 * finished loading to the WebViewClient the app gave the WebView.
 */
object LoginPage {
    fun signIn(web: WebView, userId: String, session: String) {
        val cm = CookieManager.getInstance()
        cm.setCookie("https://www.instagram.com", "csrftoken=csrf-$userId")
        cm.setCookie("https://www.instagram.com", "ds_user_id=$userId")
        cm.setCookie("https://www.instagram.com", "sessionid=$session")
        web.webViewClient.onPageFinished(web, "https://www.instagram.com/")
    }
}
