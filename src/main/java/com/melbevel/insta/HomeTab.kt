/*
 * Hosts the Instagram site in a WebView, inside a frame with a top bar above a box that stacks the
 * page, a progress line, a splash, an error panel and a floating download button. The WebView
 * clients send load progress to setProgress and URL changes to onUrl. setProgress retires the
 * splash and the error panel, while onUrl toggles the back icon and pulls a reel code from the
 * URL. The fields reelCode, firstLoad and mainError tie these callbacks to the button and the
 * panels. The activity passes its lifecycle and back key in through onShow, onHide, goBack and
 * destroy.
 */
package com.melbevel.insta

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.view.animation.OvershootInterpolator
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/*
 * Real Instagram inside the app, with a floating "Download" button over
 * reels. The download button one-taps the current reel and switches to
 * "Already offline ✓" once it is stored.
 * A branded splash shows until Instagram is mostly loaded.
 */
class HomeTab(private val act: MainActivity) : FrameLayout(act) {

    /**
     * The WebView is added to webBox after setupWeb, and before the progress line, splash, error
     * panel and button, so each of those draws over it.
     */
    private val web = WebView(act)
    private val webBox = FrameLayout(act)
    private val progress = View(act)
    private val backIc: ImageView = icon(act, R.drawable.i_back, 26, Pal.text)
    /**
     * Shares the top bar's start slot with backIc, and onUrl shows only one of the two, depending
     * on whether the WebView has history.
     */
    private val logo = ImageView(act).apply { setImageResource(R.drawable.logo) }

    private val fab = LinearLayout(act)
    /**
     * fabIc and fabTv are assigned in init, and onUrl and downloadCurrent switch them between the
     * download state and the check state.
     */
    private val fabIc: ImageView
    private val fabTv: TextView

    private val splash = LinearLayout(act)
    private val errorBox = LinearLayout(act)

    /**
     * Holds the code parsed from the current URL, or null on other pages. onUrl compares against
     * it so repeated callbacks for one page skip the store lookup and the animation.
     */
    private var reelCode: String? = null
    /**
     * Stays true until the splash is dismissed, either by progress reaching 75 or by showError, so
     * the splash fades only once.
     */
    private var firstLoad = true
    /**
     * Set when the main frame fails to load; while it is true, setProgress leaves the splash and
     * the error panel alone. Both reload actions clear it before reloading.
     */
    private var mainError = false

    init {
        setBackgroundColor(Pal.bg)

        val col = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
        col.addView(topBar(), LinearLayout.LayoutParams(-1, dp(act, 50)))
        col.addView(View(act).apply { setBackgroundColor(Pal.border) },
            LinearLayout.LayoutParams(-1, 1))
        // A zero height with weight 1 lets webBox take all the height left under the 50 dp bar and
        // the 1 px divider.
        col.addView(webBox, LinearLayout.LayoutParams(-1, 0, 1f))
        addView(col, LayoutParams(-1, -1))

        // Settings and clients are applied before the loadUrl at the end of init, so the first
        // load already reports progress and URLs.
        setupWeb()
        webBox.addView(web, LayoutParams(-1, -1))

        // thin gradient loading line under the top bar
        progress.background = gradientBg(0f)
        progress.pivotX = 0f; progress.scaleX = 0f; progress.alpha = 0f
        webBox.addView(progress, LayoutParams(-1, dp(act, 3),
            android.view.Gravity.TOP))

        // Splash and error panel fill webBox and are added after the page and the progress line,
        // so they cover both; the error panel starts hidden.
        buildSplash(); webBox.addView(splash, LayoutParams(-1, -1))
        buildError(); webBox.addView(errorBox, LayoutParams(-1, -1)); gone(errorBox)

        // ---- floating, status-aware button ----
        fab.orientation = LinearLayout.HORIZONTAL
        fab.gravity = android.view.Gravity.CENTER_VERTICAL
        fab.background = gradientBg(dpf(act, 28f))
        fab.setPadding(dp(act, 16), dp(act, 12), dp(act, 20), dp(act, 12))
        fab.elevation = dpf(act, 10f)
        fab.visibility = View.GONE
        fabIc = icon(act, R.drawable.i_download, 20, 0xFFFFFFFF.toInt())
        fab.addView(fabIc)
        fabTv = act.tv(T.t("Ye reel download karo", "Download this reel"), 14.5f, 0xFFFFFFFF.toInt(), true)
        fab.addView(fabTv, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(act, 8) })
        val fl = LayoutParams(-2, -2, android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL)
            .apply { bottomMargin = dp(act, 78) }
        // Added last, so it draws above the splash and the error panel, sitting 78 dp above the
        // bottom edge; it starts GONE until onUrl finds a code.
        webBox.addView(fab, fl)
        fab.setOnClickListener { downloadCurrent() }

        web.loadUrl("https://www.instagram.com/")
    }

    private fun topBar(): View {
        val bar = LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dp(act, 10), 0, dp(act, 6), 0)
            setBackgroundColor(Pal.bg)
        }
        val start = FrameLayout(act)
        start.addView(logo, LayoutParams(dp(act, 30), dp(act, 30), android.view.Gravity.CENTER))
        backIc.visibility = View.GONE
        // Navigates only the WebView's own history, and onUrl hides the arrow whenever canGoBack
        // is false.
        backIc.setOnClickListener { if (web.canGoBack()) web.goBack() }
        start.addView(backIc, LayoutParams(dp(act, 30), dp(act, 30), android.view.Gravity.CENTER))
        bar.addView(start, LinearLayout.LayoutParams(dp(act, 36), dp(act, 36)))
        val title = act.tv("8xInsta", 21f, Pal.text, true)
        title.typeface = Typeface.create("sans-serif-black", Typeface.BOLD_ITALIC)
        gradientText(title)
        bar.addView(title, LinearLayout.LayoutParams(0, -2, 1f).apply { leftMargin = dp(act, 8) })

        // Local helper that builds a button with topBarBtn and appends it to the bar at 42 dp
        // square, in call order.
        fun btn(res: Int, click: () -> Unit) = topBarBtn(this, res, click).also {
            bar.addView(it, LinearLayout.LayoutParams(dp(act, 42), dp(act, 42)))
        }
        btn(R.drawable.i_reels) { web.loadUrl("https://www.instagram.com/reels/") }
        btn(R.drawable.i_search) { web.loadUrl("https://www.instagram.com/explore/") }
        // Clears the error state before reloading, so the reload's progress can hide the panel
        // again.
        btn(R.drawable.i_refresh) { mainError = false; gone(errorBox); web.reload() }
        return bar
    }

    private fun setupWeb() {
        val cm = CookieManager.getInstance()
        cm.setAcceptCookie(true)
        cm.setAcceptThirdPartyCookies(web, true)
        web.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        web.overScrollMode = View.OVER_SCROLL_NEVER
        web.isVerticalScrollBarEnabled = false
        web.isHorizontalScrollBarEnabled = false
        web.setBackgroundColor(Pal.bg)
        // Asks for important renderer priority, with the true flag letting that priority be waived
        // while the view is not visible.
        web.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
        web.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            databaseEnabled = true
            mediaPlaybackRequiresUserGesture = false
            cacheMode = WebSettings.LOAD_DEFAULT
            offscreenPreRaster = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
            textZoom = 100
            val ua = Session.ua(act)
            // The user agent from Session replaces the default only when it is non-empty.
            if (ua.isNotEmpty()) userAgentString = ua
        }
        web.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, req: WebResourceRequest): Boolean {
                val u = req.url.toString()
                // Returning false lets the WebView load http and https links itself; any other
                // scheme returns true, so it is not loaded and nothing else handles it here.
                return if (u.startsWith("http")) false else true
            }
            // History updates and finished pages both run onUrl, so a URL change without a
            // finished load still updates the button.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) = onUrl(url)
            override fun onPageFinished(view: WebView, url: String) { onUrl(url); setProgress(100) }
            override fun onReceivedError(view: WebView, req: WebResourceRequest, err: WebResourceError) {
                // Only main-frame failures show the error panel; failed subresources are ignored.
                if (req.isForMainFrame) { mainError = true; showError() }
            }
        }
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, p: Int) = setProgress(p)
        }
    }

    /**
     * Scales the line to p percent, so p=40 animates scaleX to 0.4 over 180 ms. At 100 it fills,
     * fades out, then resets scaleX to 0 for the next load. onPageFinished also calls this with
     * 100.
     */
    private fun setProgress(p: Int) {
        if (p < 100) { progress.alpha = 1f; progress.animate().scaleX(p / 100f).setDuration(180).start() }
        else progress.animate().scaleX(1f).setDuration(120).withEndAction {
            progress.animate().alpha(0f).setDuration(250).withEndAction { progress.scaleX = 0f }.start()
        }.start()
        // Fades the splash once, when progress first reaches 75 without an error, so the page
        // appears before loading fully ends.
        if (firstLoad && p >= 75 && !mainError) {
            firstLoad = false
            splash.animate().alpha(0f).setDuration(350).withEndAction { gone(splash) }.start()
        }
        // A completed load without a main-frame error removes any leftover error panel.
        if (p >= 100 && !mainError) gone(errorBox)
    }

    private fun buildSplash() {
        splash.orientation = LinearLayout.VERTICAL
        splash.gravity = android.view.Gravity.CENTER
        splash.setBackgroundColor(Pal.bg)
        // Clickable so the splash consumes touches instead of passing them to the WebView beneath.
        splash.isClickable = true
        val logoBig = ImageView(act).apply { setImageResource(R.drawable.logo) }
        splash.addView(logoBig, LinearLayout.LayoutParams(dp(act, 76), dp(act, 76)))
        val name = act.tv("8xInsta", 28f, Pal.text, true)
        name.typeface = Typeface.create("sans-serif-black", Typeface.BOLD_ITALIC)
        gradientText(name)
        splash.addView(name, lp(-2, -2, 14, act))
        splash.addView(act.tv(T.t("Instagram khul raha hai…", "Opening Instagram…"), 14f, Pal.sub),
            lp(-2, -2, 6, act))
        val spin = ProgressBar(act).apply { indeterminateTintList = ColorStateList.valueOf(Pal.accent) }
        splash.addView(spin, LinearLayout.LayoutParams(dp(act, 30), dp(act, 30)).apply { topMargin = dp(act, 22) })
        // The logo starts at 80 percent and overshoots to full size over 600 ms.
        logoBig.scaleX = 0.8f; logoBig.scaleY = 0.8f
        logoBig.animate().scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(OvershootInterpolator()).start()
    }

    private fun buildError() {
        errorBox.orientation = LinearLayout.VERTICAL
        errorBox.gravity = android.view.Gravity.CENTER
        errorBox.setBackgroundColor(Pal.bg)
        errorBox.setPadding(dp(act, 36), 0, dp(act, 36), 0)
        errorBox.isClickable = true
        errorBox.addView(icon(act, R.drawable.i_offline, 64, Pal.sub))
        errorBox.addView(act.tv(T.t("Instagram nahi khula", "Couldn't open Instagram"), 19f, Pal.text, true)
            .apply { gravity = android.view.Gravity.CENTER }, lp(-2, -2, 16, act))
        errorBox.addView(act.tv(T.t(
            "Internet check karo. Tab tak downloaded reels offline dekh sakte ho.",
            "Check your internet. Meanwhile you can watch downloaded reels offline."), 14f, Pal.sub)
            .apply { gravity = android.view.Gravity.CENTER }, lp(-2, -2, 8, act))
        // Does the same as the top bar's refresh button.
        errorBox.addView(pill(act, T.t("Dobara try karo", "Try again"), true) {
            mainError = false; gone(errorBox); web.reload()
        }, lp(-1, -2, 22, act))
        // Calls select(1), the same call downloadCurrent makes for a reel that is already stored.
        errorBox.addView(pill(act, T.t("Offline reels dekho", "Watch offline reels"), false) { act.select(1) },
            lp(-1, -2, 10, act))
    }

    /**
     * Hides the splash at once and clears firstLoad so a later progress callback won't fade it
     * again; the panel then fades in from transparent.
     */
    private fun showError() {
        gone(splash); firstLoad = false
        errorBox.alpha = 0f; show(errorBox); errorBox.animate().alpha(1f).setDuration(200).start()
    }

    private fun onUrl(url: String) {
        backIc.visibility = if (web.canGoBack()) View.VISIBLE else View.GONE
        logo.visibility = if (web.canGoBack()) View.GONE else View.VISIBLE
        // For example, a URL containing instagram.com/reel/ABC123xyz/ gives the code ABC123xyz,
        // while a segment shorter than six characters, or any other path, gives null.
        val m = Regex("instagram\\.com/(?:reel|reels|p)/([A-Za-z0-9_-]{6,})").find(url)
        val code = m?.groupValues?.get(1)
        // Returns early when the code is unchanged, null to null included, after the back icon and
        // logo are already updated.
        if (code == reelCode) return
        reelCode = code
        if (code != null) {
            // The store is checked for each new code, so a reel stored earlier shows the check
            // state as soon as its page opens.
            val done = Store(act).has(code)
            fabTv.text = T.t(
                if (done) "Offline mein hai ✓" else "Ye reel download karo",
                if (done) "Already offline ✓" else "Download this reel")
            fabIc.setImageResource(if (done) R.drawable.i_check else R.drawable.i_download)
            // The entry animation runs only when the button was hidden; moving between two reels
            // only relabels it.
            if (fab.visibility != View.VISIBLE) {
                show(fab)
                fab.alpha = 0f; fab.scaleX = 0.7f; fab.scaleY = 0.7f; fab.translationY = dpf(act, 20f)
                fab.animate().alpha(1f).scaleX(1f).scaleY(1f).translationY(0f)
                    .setDuration(280).setInterpolator(OvershootInterpolator(1.4f)).start()
            }
        } else if (fab.visibility == View.VISIBLE) {
            // Fades and slides the button down, and sets it GONE only when the animation ends.
            fab.animate().alpha(0f).translationY(dpf(act, 20f)).setDuration(180)
                .withEndAction { gone(fab) }.start()
        }
    }

    private fun downloadCurrent() {
        // Without a code nothing happens, and a stored reel switches tabs via select(1) instead of
        // downloading again.
        val code = reelCode ?: return
        if (Store(act).has(code)) { act.select(1); return }
        // The label changes only while the page still shows the downloaded reel.
        QuickDl.direct(act, code) {
            if (reelCode == code) {
                fabTv.text = T.t("Offline mein hai ✓", "Already offline ✓")
                fabIc.setImageResource(R.drawable.i_check)
            }
        }
    }

    /**
     * Passes tab visibility on to the WebView's resume and pause.
     */
    fun onShow() = web.onResume()
    fun onHide() = web.onPause()

    /**
     * Returns true when the WebView used the back press, and false so the caller can handle it.
     */
    fun goBack(): Boolean {
        if (web.canGoBack()) { web.goBack(); return true }
        return false
    }

    /**
     * Releases the WebView, which must not be used afterwards; no other teardown happens here.
     */
    fun destroy() { web.destroy() }

    companion object {
        /**
         * Takes the tab as a parameter to reach act. Each tap plays a shrink-and-restore bounce
         * and runs the action at once, without waiting for the animation.
         */
        private fun topBarBtn(tab: HomeTab, res: Int, click: () -> Unit): ImageView =
            icon(tab.act, res, 24, Pal.text).apply {
                setPadding(dp(tab.act, 9), dp(tab.act, 9), dp(tab.act, 9), dp(tab.act, 9))
                background = round(0, dpf(tab.act, 20f))
                setOnClickListener {
                    it.animate().scaleX(0.85f).scaleY(0.85f).setDuration(80)
                        .withEndAction { it.animate().scaleX(1f).scaleY(1f).setDuration(120).start() }.start()
                    click()
                }
            }
    }
}
