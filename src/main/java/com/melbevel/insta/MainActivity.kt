/*
 * Hosts the app's four tab screens in a single activity with a bottom navigation bar, building the
 * whole layout in code and showing one tab view at a time inside a shared FrameLayout. onCreate
 * sends users without a profile to the welcome screen. Otherwise it builds the UI, opens the tab
 * named by the "tab" extra (Reels by default), and starts background scheduling, indexing and
 * preloading. Lifecycle callbacks pause, resume and release the reels players and the home web
 * view according to the current tab, picture-in-picture state and the "bg_audio" setting. Incoming
 * intents can also request a quick reel download, and a reel link on the clipboard is offered for
 * download when the window regains focus.
 */
package com.melbevel.insta

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.core.BackPressCallback
import app.core.BackPressState
import app.core.BaseActivity
import app.core.CategoryScreen
import core.DelayedAction
import app.core.DialogClickListener
import core.Downloads
import app.core.ErrorLogger
import core.FbrPrewarm
import core.HomePreloader
import app.core.InstaReelView
import app.core.Localizer
import app.core.Logger
import core.NavClickListener
import app.core.PickContract
import app.core.ReelUrlPattern
import app.core.ReelsView
import app.core.BackupRestoreHandler as ResultHandler
import core.Scheduler
import app.core.SettingsView
import core.StartupTask
import app.core.Theme
import app.core.ViewFactory
import core.hasProfile
import core.pendingRestart
import core.refreshProfile
import core.restartPackage
import core.setLightNavigationBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class MainActivity : BaseActivity() {

    companion object {
        /**
         * Tab indexes follow the order of the icon arrays and of the branches in selectTab: 0
         * home, 1 reels, 2 downloads, 3 settings.
         */
        const val HOME_TAB = 0
    }

    lateinit var container: FrameLayout
    lateinit var nav: LinearLayout
    lateinit var navLine: View
    val navIcons = ArrayList<ImageView>()
    val navButtons = ArrayList<FrameLayout>()
    /**
     * Starts at -1 so the first selectTab call can never match the re-tap branch and always builds
     * and shows a view.
     */
    @JvmField var currentTab = -1

    // tab views (created lazily, kept alive)
    @JvmField var homePage: InstaReelView? = null
    /**
     * openSettingsPage and onDestroy release this page's two players, and openSettingsPage also
     * drops the reference; the other pages are only ever created, never cleared.
     */
    @JvmField var reelsPage: ReelsView? = null
    @JvmField var downloadsPage: CategoryScreen? = null
    @JvmField var settingsPage: SettingsView? = null

    /**
     * Holds only the most recent openLock callback, so a second openLock before the first result
     * arrives replaces the earlier callback, which then never fires.
     */
    @JvmField var lockCallback: ((Boolean) -> Unit)? = null
    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires; the callback gets true only for RESULT_OK, and a cancel or
     * back press gives false.
     */
    val lockLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { res ->
        lockCallback?.invoke(res.resultCode == RESULT_OK)
    }

    val exportLauncher = registerForActivityResult(PickContract(0), ResultHandler(this, 1))

    val importLauncher = registerForActivityResult(PickContract(1), ResultHandler(this, 2))

    // quick download request passed in the intent (reel count)
    fun handleQuickDownload(intent: Intent?) {
        // A null intent or a missing extra both give 0, and any count of 0 or less returns without
        // side effects.
        val count = intent?.getIntExtra("quick_dl", 0) ?: 0
        if (count <= 0) return
        // Removing the extra from this Intent object means a later read of the same intent sees no
        // pending request.
        intent?.removeExtra("quick_dl")
        if (Downloads.state.value.running) { Toast.makeText(this, Localizer.translate("Download pehle se chal raha hai", "A download is already running"), Toast.LENGTH_SHORT).show(); return }
        val wifiOnly = getSharedPreferences("settings", 0).getBoolean("wifi_only", false)
        if (wifiOnly) {
            val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
            val caps = cm.getNetworkCapabilities(cm.activeNetwork)
            // Ethernet counts as WiFi here; with no active network the capabilities are null, so
            // onWifi is false and the download is refused with a toast.
            val onWifi = caps != null && (caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET))
            if (!onWifi) {
                Toast.makeText(this, Localizer.translate("WiFi-only ON hai. WiFi chalu karo", "WiFi-only is ON. Connect to WiFi"), Toast.LENGTH_LONG).show()
                return
            }
        }
        DownloadService.startQueued(this, "reels", count, false)
        Toast.makeText(this, Localizer.translate("$count reels ka download shuru ⬇", "Downloading $count reels ⬇"), Toast.LENGTH_SHORT).show()
    }

    /**
     * The mode string is passed to LockActivity unchanged, and cb later receives the success flag
     * from lockLauncher.
     */
    fun openLock(mode: String, cb: (Boolean) -> Unit) {
        lockCallback = cb
        lockLauncher.launch(Intent(this, LockActivity::class.java).putExtra("mode", mode))
    }

    /**
     * The new instance builds its own pages, so this one's reels players are released first;
     * onCreate of the new instance selects tab 3 and then hands the tag to settingsPage.openPage,
     * and the zero transitions make the swap look in place.
     */
    fun openSettingsPage(tag: String) {
        // restart activity directly on Settings tab with sub-page (no intermediate screen)
        reelsPage?.let { it.player?.release(); it.onlinePlayer?.release() }
        reelsPage = null
        startActivity(Intent(this, MainActivity::class.java).putExtra("tab", 3).putExtra("spage", tag))
        finish()
        overridePendingTransition(0, 0)
    }

    fun selectTab(idx: Int) {
        if (idx == currentTab) {
            // re-tap: refresh content
            when (idx) {
                1 -> reelsPage?.refresh()
                2 -> downloadsPage?.updateStats()
                3 -> settingsPage?.buildSettingsPage()
            }
            return
        }
        // Only the outgoing tab's media is paused: the reels player for tab 1 and the web view for
        // tab 0.
        if (currentTab == 1) reelsPage?.pause()
        if (currentTab == 0) homePage?.webView?.onPause()
        // Captured before the view is created, so it is true only when ReelsView is about to be
        // built; a fresh ReelsView is then only resumed, not refreshed.
        val tookReels = idx == 1 && reelsPage == null
        currentTab = idx
        val view: View = when (idx) {
            0 -> (homePage ?: InstaReelView(this).also { homePage = it })
            1 -> (reelsPage ?: ReelsView(this).also { reelsPage = it })
            2 -> (downloadsPage ?: CategoryScreen(this).also { downloadsPage = it })
            else -> (settingsPage ?: SettingsView(this).also { settingsPage = it })
        }
        // The view is added only the first time it is shown; LayoutParams(-1, -1) makes it fill
        // the container.
        if (view.parent == null) container.addView(view, FrameLayout.LayoutParams(-1, -1))
        // Other tabs are set to GONE rather than removed, so they keep their state but take no
        // layout space and do not draw.
        for (i in 0 until container.childCount) container.getChildAt(i).visibility = if (container.getChildAt(i) === view) View.VISIBLE else View.GONE

        // nav icon states + highlight of the active tab
        for (i in 0 until 4) {
            // The idle and active arrays share the tab order, and the active button also gets a
            // rounded 16dp accent background.
            navIcons[i].setImageResource(if (i == idx) iconsActive[i] else iconsIdle[i])
            navButtons[i].background = if (i == idx) ViewFactory.rounded(ViewFactory.dpF(this, 16f), Theme.accent, 0, 0) else null
        }

        // dark status bar in Reels mode or on a dark theme
        val dark = idx == 1 || !Theme.isLight
        window.statusBarColor = if (idx == 1) Color.BLACK else Theme.background
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !dark
        window.setLightNavigationBar(true)

        // A short fade from 0.6 to full opacity over 160 ms marks the switch.
        view.alpha = 0.6f
        view.animate().alpha(1f).setDuration(160).start()

        when (idx) {
            0 -> homePage?.webView?.onResume()
            // An existing ReelsView is refreshed and then resumed, while one built during this
            // call is only resumed.
            1 -> { if (!tookReels) reelsPage?.refresh(); reelsPage?.resume() }
            2 -> downloadsPage?.updateStats()
            3 -> settingsPage?.refreshStats()
        }
    }

    /**
     * Property initializers run when the activity is constructed, before onCreate, so both arrays
     * are ready when the nav is built and when selectTab is first called.
     */
    val iconsIdle = intArrayOf(R.drawable.i_home, R.drawable.i_reels, R.drawable.i_download, R.drawable.i_settings)
    val iconsActive = intArrayOf(R.drawable.i_home_f, R.drawable.i_reels_f, R.drawable.i_download_f, R.drawable.i_settings_f)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window the superclass
        // creates.
        setTheme(R.style.Theme_MelbeVel)
        super.onCreate(savedInstanceState)
        // Theme colors and Localizer strings are used while the layout is built, so both are
        // loaded first.
        Theme.load(this)
        Localizer.loadLanguage(this)
        // no profile yet -> Welcome screen
        if (!hasProfile(this)) {
            startActivity(Intent(this, WelcomeActivity::class.java))
            finish(); return
        }
        // mark an existing profile as onboarded
        if (!getSharedPreferences("settings", 0).getBoolean("onboarded", false)) {
            getSharedPreferences("settings", 0).edit().putBoolean("onboarded", true).apply()
        }
        // Posting on the decor view runs the task on the main thread 4 seconds later, after the
        // first frame.
        getWindow().decorView.postDelayed(StartupTask(this, 0), 4_000)
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices skip
        // the request.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
            && checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 1)
        window.navigationBarColor = Theme.background

        val root = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setBackgroundColor(Theme.background)
        }

        container = FrameLayout(this)
        // Height 0 with weight 1 gives the container all the space left above the border and the
        // nav.
        root.addView(container, android.widget.LinearLayout.LayoutParams(-1, 0, 1f))

        // hairline top border for nav
        val navBorder = android.view.View(this).apply { setBackgroundColor(Theme.line) }
        navLine = navBorder
        // The border is 1 pixel high, not 1 dp.
        root.addView(navBorder, android.widget.LinearLayout.LayoutParams(-1, 1,).apply { })

        // bottom nav
        nav = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Theme.background)
            setPadding(ViewFactory.dp(this@MainActivity, 8), ViewFactory.dp(this@MainActivity, 6), ViewFactory.dp(this@MainActivity, 8), ViewFactory.dp(this@MainActivity, 6))
        }
        // Four equal-weight buttons, each 48dp high with a centered 27dp icon and 6dp side
        // margins.
        for (i in 0 until 4) {
            val btn = android.widget.FrameLayout(this)
            val icon = ViewFactory.icon(this, iconsIdle[i], 27, Theme.iconTint)
            btn.addView(icon, android.widget.FrameLayout.LayoutParams(ViewFactory.dp(this, 27), ViewFactory.dp(this, 27), Gravity.CENTER))
            btn.setOnClickListener(NavClickListener(icon, this, i))
            nav.addView(btn, android.widget.LinearLayout.LayoutParams(0, ViewFactory.dp(this, 48), 1f).apply { leftMargin = ViewFactory.dp(this@MainActivity, 6); rightMargin = ViewFactory.dp(this@MainActivity, 6) })
            // selectTab indexes navIcons and navButtons from 0 to 3, so this loop must finish
            // before the first selectTab call.
            navIcons.add(icon)
            navButtons.add(btn)
        }
        root.addView(nav)

        setContentView(root)

        onBackPressedDispatcher.addCallback(this, BackPressCallback(this, BackPressState()))

        // With no "tab" extra, the Reels tab opens.
        selectTab(intent.getIntExtra("tab", 1))
        // settings sub-page deep link (no intermediate screen)
        intent.getStringExtra("spage")?.let { settingsPage?.openPage(it) }
        handleQuickDownload(intent)
        ErrorLogger.install(this)
        Scheduler.schedule(this, false)
        ReelsWidget.update(this)
        FbrPrewarm.start(this, false)
        // preload the home page while the main thread is idle
        if (getSharedPreferences("settings", 0).getBoolean("home_preload", true))
            // The idle handler runs once the main message queue has nothing to do; the
            // "home_preload" setting defaults to true.
            Looper.myQueue().addIdleHandler(HomePreloader(this))
        // background auto-index
        lifecycleScope.launch(Dispatchers.IO) { Downloader.indexReels(this@MainActivity, withThumbs = true) }
        // also index follower videos
        lifecycleScope.launch { Downloader.indexFollowerVideos(this@MainActivity, false) }
        // storage guardian: auto-delete old downloads
        if (getSharedPreferences("settings", 0).getBoolean("auto_delete", false))
            // Cleanup runs on the IO dispatcher only when "auto_delete" is on, and it is cancelled
            // with lifecycleScope if the activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) { Downloader.autoDeleteOld(this@MainActivity) }
    }

    override fun onPictureInPictureModeChanged(inPiP: Boolean, cfg: Configuration) {
        super.onPictureInPictureModeChanged(inPiP, cfg)
        // hide nav in PiP
        nav.visibility = if (inPiP) View.GONE else View.VISIBLE
        navLine.visibility = nav.visibility
        reelsPage?.setPip(inPiP)
    }

    override fun onDestroy() {
        // Both players and the web view are released before super.onDestroy tears down the
        // activity.
        reelsPage?.let { it.player?.release(); it.onlinePlayer?.release() }
        homePage?.webView?.destroy()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Unlike onCreate, the tab changes only when the extra is present, and no "spage" sub-page
        // is handled here.
        if (intent.hasExtra("tab")) selectTab(intent.getIntExtra("tab", 1))
        handleQuickDownload(intent)
    }

    override fun onPause() {
        super.onPause()
        // keep the player running in PiP or with Background Audio ON, otherwise pause it
        val bgAudio = getSharedPreferences("settings", 0).getBoolean("bg_audio", false)
        // A PiP window leaves the activity paused but visible, so playback continues there; onStop
        // below checks only bg_audio.
        if (!isInPictureInPictureMode && !bgAudio) reelsPage?.pause()
        // The widget is refreshed on every pause.
        ReelsWidget.update(this)
    }

    override fun onStop() { // pause unless background audio is on
        super.onStop()
        val bgAudio = getSharedPreferences("settings", 0).getBoolean("bg_audio", false)
        if (!bgAudio) reelsPage?.pause()
    }

    // Leaving the app while a reel is playing -> enter PiP so it keeps playing as a mini player.
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val enabled = getSharedPreferences("settings", 0).getBoolean("pip", true)
        // PiP is entered only on the Reels tab, with the "pip" setting on (default true) and a
        // reel actually playing; a null reelsPage counts as not playing.
        if (currentTab == 1 && enabled && reelsPage?.isPlaying() == true) {
            try {
                val params = android.app.PictureInPictureParams.Builder()
                    .setAspectRatio(android.util.Rational(9, 16)).build()
                enterPictureInPictureMode(params)
            } catch (e: Exception) { Logger.log("pip fail: ${e.message}") }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before acting so later resumes don't repeat it; the delayed action
        // is posted 700 ms later, and only for a non-empty package other than this app's.
        if (pendingRestart) {
            pendingRestart = false
            val pkg = restartPackage
            if (pkg.isNotEmpty() && pkg != packageName) window.decorView.postDelayed(DelayedAction(1, this, pkg), 700)
        }
        // Only the current tab's media or stats are resumed or refreshed, mirroring what selectTab
        // does for the incoming tab.
        if (currentTab == 1) reelsPage?.resume()
        if (currentTab == 0) homePage?.webView?.onResume()
        if (currentTab == 2) downloadsPage?.updateStats()
        refreshProfile(this)
    }

    /**
     * lastClipCode guards within this instance, while "clip_asked" in the "player" preferences
     * persists, so each distinct link prompts at most once.
     */
    var lastClipCode = ""
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The clipboard is read only when the window gains focus and "clip_detect" (default true)
        // is on.
        if (!hasFocus) return
        if (!getSharedPreferences("settings", 0).getBoolean("clip_detect", true)) return
        // Any failure while reading, an empty clipboard or a null item gives null, and the method
        // returns.
        val clip = try { (getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
            .primaryClip?.getItemAt(0)?.coerceToText(this)?.toString() } catch (e: Exception) { null } ?: return
        // The first capture group of the pattern becomes the link key; text with no match returns.
        val code = ReelUrlPattern.REEL_URL_PATTERN.find(clip)?.groupValues?.get(1) ?: return
        if (code == lastClipCode || code == getSharedPreferences("player", 0).getString("clip_asked", "")) return
        lastClipCode = code
        // The link is saved before the dialog is shown, so answering No still stops it from being
        // offered again.
        getSharedPreferences("player", 0).edit().putString("clip_asked", code).apply()
        // skip if already downloaded on current profile
        val uid = getSharedPreferences("session", 0).getString("uid", "") ?: ""
        // Files live per profile under "reels/<uid>", in external app storage or in internal
        // storage when that is unavailable; an empty uid gives "reels/guest".
        val dir = File(getExternalFilesDir(null) ?: filesDir, "reels/" + uid.ifEmpty { "guest" })
        dir.mkdirs()
        File(dir, "index.json")
        // No prompt appears when a file named after the captured group plus ".mp4" already exists.
        if (File(dir, code + ".mp4").exists()) return
        // The positive button passes the link to DialogClickListener, and the negative button only
        // dismisses the dialog.
        AlertDialog.Builder(this)
            .setTitle(Localizer.translate("Reel link mila 🔗", "Reel link found 🔗"))
            .setMessage(Localizer.translate("Aapne ek Instagram reel ka link copy kiya hai. Download karein?", "You copied an Instagram reel link. Download it?"))
            .setPositiveButton(Localizer.translate("Download karo", "Download"), DialogClickListener(1, this, code))
            .setNegativeButton(Localizer.translate("Nahi", "No"), null)
            .show()
    }
}
