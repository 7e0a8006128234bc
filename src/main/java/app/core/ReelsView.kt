/*
 * Hosts the Reels tab: a full-screen view holding one reel player per mode, "offline" or "online",
 * under a header for switching mode, showing favourites only and refreshing, plus a short-lived
 * message pill. build() releases the current mode's player and makes a new one, while the other
 * mode's player is paused, hidden and kept, so setMode() can resume it later. The chosen mode is
 * saved in the "player" preferences under "tab_mode" and read back when the view is made. Each new
 * player reports a count back through freshInfo(), and its playing state hides or shows the
 * header.
 */
package app.core

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.melbevel.insta.MainActivity
import com.melbevel.insta.Prefs
import com.melbevel.insta.R
import com.melbevel.insta.T
import com.melbevel.insta.dp
import com.melbevel.insta.dpf
import com.melbevel.insta.gone
import com.melbevel.insta.gradientBg
import com.melbevel.insta.icon
import com.melbevel.insta.pill
import com.melbevel.insta.round
import com.melbevel.insta.show
import com.melbevel.insta.tv

/** Reels ka swipe-tab (hamara player): one player per mode, kept while the other mode shows. */
class ReelsView(private val act: MainActivity) : FrameLayout(act) {
    private val prefs = act.getSharedPreferences("player", Context.MODE_PRIVATE)
    /**
     * Read once at construction, so the tab opens in the last mode chosen; "offline" when nothing
     * is saved.
     */
    private var mode = prefs.getString("tab_mode", "offline") ?: "offline"
    /**
     * Set only by the heart icon and cleared again by setMode() and refresh().
     */
    private var favOnly = false
    /** The offline player. */
    var player: ReelPlayerView? = null
    /**
     * Stays null until online mode is first built.
     */
    var onlinePlayer: ReelPlayerView? = null

    /**
     * Every value of mode other than "online" maps to the offline player.
     */
    private fun active(): ReelPlayerView? = if (mode == "online") onlinePlayer else player

    /**
     * Segment background is left unset here; styleHeader() paints the selected one.
     */
    private fun seg(iconRes: Int, label: String): LinearLayout = LinearLayout(act).apply {
        orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
        setPadding(act.dp(12), act.dp(6), act.dp(14), act.dp(6))
        addView(act.icon(iconRes, 17, 0xFFFFFFFF.toInt()))
        addView(act.tv(label, 15.5f, 0xFFFFFFFF.toInt(), true).apply {
            // The shadow keeps the white label readable where the header gradient is faint over
            // bright video.
            setShadowLayer(6f, 0f, 0f, 0xFF000000.toInt())
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).also { it.leftMargin = act.dp(6) })
    }

    private val onlineBtn = seg(R.drawable.i_globe, "Online")
    private val offlineBtn = seg(R.drawable.i_offline, "Offline")
    private val favIc = act.icon(R.drawable.i_heart, 27, 0xFFFFFFFF.toInt())
    private val refreshIc = act.icon(R.drawable.i_refresh, 25, 0xFFFFFFFF.toInt())

    private val header = LinearLayout(act)

    // floating toast pill
    private val toastPill = act.tv("", 13.5f, 0xFFFFFFFF.toInt(), true).apply {
        background = gradientBg(act.dpf(18f))
        setPadding(act.dp(16), act.dp(8), act.dp(16), act.dp(8))
        elevation = act.dpf(6f); visibility = View.GONE
    }

    /**
     * Order matters: the header and pill are added before build(), which inserts the player at
     * index 0 beneath them, and showHints() adds its overlay last so it covers everything.
     */
    init {
        setBackgroundColor(0xFF000000.toInt())

        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        header.setPadding(act.dp(12), act.dp(10), act.dp(14), act.dp(10))
        // Fades from translucent black at the top to fully transparent, darkening only behind the
        // header.
        header.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(0x99000000.toInt(), 0x00000000))
        header.addView(LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL
            background = round(0x55000000, act.dpf(22f))
            setPadding(act.dp(3), act.dp(3), act.dp(3), act.dp(3))
            addView(offlineBtn); addView(onlineBtn)
        })
        header.addView(View(act), LinearLayout.LayoutParams(0, 1, 1f))   // spacer pushes icons right
        header.addView(refreshIc, LinearLayout.LayoutParams(act.dp(25), act.dp(25)).also { it.rightMargin = act.dp(18) })
        header.addView(favIc)

        onlineBtn.setOnClickListener { setMode("online") }
        offlineBtn.setOnClickListener { setMode("offline") }
        refreshIc.setOnClickListener { refresh() }
        favIc.setOnClickListener {
            // Favourites apply only to offline, so mode is forced to offline first; build() then
            // replaces the offline player and pauses and hides the online one.
            if (mode != "offline") { mode = "offline"; prefs.edit().putString("tab_mode", mode).apply() }
            favOnly = !favOnly
            build(fresh = false)
            pill(
                if (favOnly) T.t("Sirf favourite reels ❤", "Favourites only ❤") else T.t("Saari offline reels", "All offline reels"))
        }

        addView(header, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
        // The 62dp top margin places the pill just below the header.
        addView(toastPill, FrameLayout.LayoutParams(-2, -2, Gravity.TOP or Gravity.CENTER_HORIZONTAL).also { it.topMargin = act.dp(62) })

        build(fresh = true)
        showHints()
    }

    private fun setMode(m: String) {
        // Tapping the segment already selected does nothing, so the running player is not rebuilt.
        if (m == mode) return
        // The outgoing player is paused before mode changes, because active() then returns the
        // other player.
        active()?.pause()
        mode = m; favOnly = false
        prefs.edit().putString("tab_mode", m).apply()
        // The other mode's player is kept, so coming back continues where it was, unless Offline's
        // list is no longer what is stored (reels stored or deleted meanwhile): then it is built afresh.
        val kept = active()
        // Rebuilds when no player exists for that mode, or, for offline, when the set of reel
        // codes differs from what the cache shows now; as sets, order and duplicates are ignored.
        // Example: kept {a, b, c}, cache {a, b, c, d} gives a rebuild.
        if (kept == null || m == "offline" && kept.reels.map { it.code }.toSet() != ReelCache(act).visible().map { (it as ReelItem).code }.toSet()) { build(fresh = true); return }
        // Only the kept player is made visible; the other is hidden.
        player?.visibility = if (kept === player) View.VISIBLE else View.GONE
        onlinePlayer?.visibility = if (kept === onlinePlayer) View.VISIBLE else View.GONE
        styleHeader()
        kept.resume()
    }

    /**
     * Always builds a new player for the current mode, dropping the favourites filter, while the
     * icon spins once over 500ms.
     */
    fun refresh() {
        favOnly = false
        refreshIc.animate().rotationBy(360f).setDuration(500).start()
        build(fresh = true)
    }

    /**
     * Held as one Runnable so pill() can cancel a pending hide with removeCallbacks.
     */
    private val hidePill = Runnable { toastPill.animate().alpha(0f).setDuration(250).withEndAction { toastPill.gone() }.start() }

    private fun build(fresh: Boolean) {
        // Only the active mode's player is released and removed; the other mode's player survives.
        active()?.let { it.release(); removeView(it) }
        val pv = ReelPlayerView(act, mode, "reels", favOnly, null, null, act.dp(56),
            { act.selectTab(2) },
            fresh,
            { n -> post { freshInfo(n) } })
        if (mode == "online") onlinePlayer = pv else player = pv
        // Clean view (Settings ▸ Reels player, on by default): the header and the reel's count hide
        // while a reel plays and show again on pause.
        pv.player.addListener(object : androidx.media3.common.Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // The setting is read on every change, so switching it takes effect at the next
                // play or pause.
                val clean = isPlaying && Prefs.b(act, "clean_view", true)
                header.visibility = if (clean) View.INVISIBLE else View.VISIBLE
                // Only the current holder's subtitle is changed, matching the header's visibility.
                pv.currentHolder?.subtitleText?.visibility = header.visibility
            }
        })
        // The other mode's player stays, paused and hidden.
        (if (mode == "online") player else onlinePlayer)?.let { it.pause(); it.visibility = View.GONE }
        addView(pv, 0, FrameLayout.LayoutParams(-1, -1))
        styleHeader()
        // If the tab is not on screen, the new player is paused at once so nothing plays unseen.
        if (visibility != View.VISIBLE) pv.pause()
    }

    private fun styleHeader() {
        onlineBtn.background = if (mode == "online") gradientBg(act.dpf(20f)) else null
        offlineBtn.background = if (mode == "offline") gradientBg(act.dpf(20f)) else null
        // The filled heart gets no tint so its own colours show; the outline heart is tinted
        // white.
        favIc.setImageResource(if (favOnly) R.drawable.i_heart_f else R.drawable.i_heart)
        favIc.imageTintList = if (favOnly) null else ColorStateList.valueOf(0xFFFFFFFF.toInt())
    }

    private fun freshInfo(n: Int) {
        // Online: a positive count announces fresh reels, a negative one warns of a shortage, and
        // zero shows nothing.
        if (mode == "online") {
            if (n > 0) pill(T.t("✨ $n nayi reels, koi repeat nahi", "✨ $n fresh reels, no repeats"))
            else if (n < 0) pill(T.t("Abhi nayi reels kam hain, thodi der baad refresh karo", "Few new reels right now, refresh again in a bit"))
            return
        }
        // offline: kuch dikhane layak nahi toh pill nahi
        val left = ReelCache(act).visible().size
        // No pill when the offline cache has nothing left to show.
        if (left == 0) return
        // Offline: n = 5 shows "5 new reels"; zero or less shows the all-watched pill, which opens
        // tab 2 on tap.
        if (n > 0) pill(T.t("✨ $n nayi reels", "✨ $n new reels"))
        else pill(T.t("Sab dekh li! Nayi reels ke liye yahan dabao", "All watched! Tap here for new reels")) {
            act.selectTab(2)
        }
    }

    private fun pill(t: String, onClick: (() -> Unit)? = null) {
        val v = toastPill
        // Alpha is reset to 0 before fading in over 200ms, and the click listener is replaced on
        // every call, so a plain message ignores taps.
        v.text = t; v.alpha = 0f; v.show(); v.setOnClickListener { onClick?.invoke() }; v.animate().alpha(1f).setDuration(200).start()
        // Cancelling the pending hide stops an older message's timer cutting this one short;
        // tappable pills stay 4000ms, others 1800ms.
        v.removeCallbacks(hidePill); v.postDelayed(hidePill, if (onClick != null) 4000L else 1800L)
    }

    // first-time gesture hints overlay, shown once (tracked via prefs)
    private fun showHints() {
        // Once "Got it" has been tapped, the hints never appear again.
        if (Prefs.b(act, "hint_reels", false)) return
        val ov = LinearLayout(act).apply {
            orientation = LinearLayout.VERTICAL; gravity = Gravity.CENTER
            setBackgroundColor(0xDD000000.toInt()); setPadding(act.dp(36), 0, act.dp(36), 0)
            // Clickable so touches stop at the overlay and do not reach the player beneath.
            isClickable = true
        }
        val tips = listOf("👆👆" to T.t("Double-tap = ❤ Like (offline save bhi)", "Double-tap = ❤ Like (also saves offline)"),
            "✋" to T.t("Daba ke rakho = 2x speed", "Press and hold = 2x speed"),
            "⬆" to T.t("Upar swipe = agli reel", "Swipe up = next reel"),
            "🔄" to T.t("Reels icon dabao = nayi reels", "Tap the Reels icon = fresh reels"))
        for ((ic, txt) in tips) ov.addView(LinearLayout(act).apply {
            orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
            setPadding(0, act.dp(12), 0, act.dp(12))
            addView(act.tv(ic, 26f, 0xFFFFFFFF.toInt()), LinearLayout.LayoutParams(act.dp(64), -2))
            addView(act.tv(txt, 16f, 0xFFFFFFFF.toInt(), true), LinearLayout.LayoutParams(0, -2, 1f))
        }, LinearLayout.LayoutParams(-1, -2))
        // Saves the flag and removes the overlay; until then it reappears each time this view is
        // made.
        ov.addView(act.pill(T.t("Samajh gaya 👍", "Got it 👍"), true) { Prefs.setB(act, "hint_reels", true); removeView(ov) },
            LinearLayout.LayoutParams(-1, -2).also { l -> l.topMargin = act.dp(26) })
        addView(ov, FrameLayout.LayoutParams(-1, -1))
    }

    fun resume() { active()?.resume() }
    fun pause() { active()?.pause() }
    /**
     * False when no player exists for the current mode.
     */
    fun isPlaying(): Boolean = active()?.isPlaying() ?: false

    /** true = picture-in-picture mein hai. header aur toast hide rakho. */
    fun setPip(on: Boolean) {
        // The header returns to VISIBLE when leaving picture-in-picture; the pill is only hidden,
        // not restored.
        header.visibility = if (on) View.GONE else View.VISIBLE
        if (on) toastPill.gone()
        active()?.setPip(on)
    }
}
