/*
 * The full-screen reel player: a vertical ViewPager2 of ReelViewHolder pages sharing one ExoPlayer.
 * Offline it plays the reels stored in ReelCache (optionally only favourites, only the given codes,
 * starting at a given code); online it pages the feed of `source` through ReelFetcher, skipping every
 * reel already shown (OnlineSeen), ranked by the Recommender, with PlayerCache as the media cache.
 * The page holders, their listeners and the ⋮ menu (ReelMenuClickListener, ReelMenuListener) read and
 * drive the public state here.
 */
package app.core

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melbevel.insta.BgAudio
import com.melbevel.insta.OnlineSeen
import com.melbevel.insta.PlayerCache
import com.melbevel.insta.dp
import com.melbevel.insta.icon
import com.melbevel.insta.tv
import com.melbevel.insta.Prefs
import com.melbevel.insta.fetchOne
import com.melbevel.insta.loadPage
import com.melbevel.insta.resolveCreator
import com.melbevel.insta.saveGalleryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReelPlayerView(
    @JvmField val activity: BaseActivity,
    mode: String,
    @JvmField val source: String = "reels",
    private val favOnly: Boolean = false,
    private val startCode: String? = null,
    private val codes: List<String>? = null,
    /** Top inset in px: the badges of each page sit this far lower, under the host's header. */
    @JvmField val limit: Int = 0,
    /** Tapping the empty offline list runs this (the host opens its Downloads tab). */
    private val onEmpty: (() -> Unit)? = null,
    /** A fresh build: report the count of new reels through onFresh once the list is loaded. */
    private val fresh: Boolean = false,
    private val onFresh: ((Int) -> Unit)? = null
) : FrameLayout(activity) {

    @JvmField val online = mode == "online"
    @JvmField val offlineCache = ReelCache(activity)
    val store: ReelCache get() = offlineCache
    val act: BaseActivity get() = activity
    val api: ReelFetcher by lazy { ReelFetcher(activity) }
    /** Feed sources get the recently seen profile pks, so the server spreads out authors. */
    val feedLike: Boolean get() = source == "reels" || source == "explore"

    @JvmField val reels = ArrayList<ReelItem>()
    @JvmField var autoScroll = Prefs.autoScroll(activity)
    @JvmField var muted = Prefs.startMuted(activity)
    @JvmField var pip = false
    @JvmField var chromeVisible = true
    val speeds = listOf(0.5f, 1f, 1.5f, 2f)
    @JvmField var speedIndex = DEFAULT_SPEED_INDEX
    @JvmField var sleepDeadline = 0L
    /** The sleep timer: pauses the reel and lets the screen turn off. */
    @JvmField val keepScreenRunnable = Runnable {
        sleepDeadline = 0L
        pause()
        toast(Localizer.translate("Sleep timer: reels ruk gayi", "Sleep timer: reels paused"))
    }
    @JvmField var currentHolder: ReelViewHolder? = null
    @JvmField var currentIndex = -1
    val current: ReelViewHolder? get() = currentHolder

    @JvmField val player: ExoPlayer = ExoPlayer.Builder(activity)
        .setMediaSourceFactory(DefaultMediaSourceFactory(PlayerCache.factory(activity, online)))
        .build()
    @JvmField val pager = ViewPager2(activity)

    private var cursor: String? = null
    private var loading = false
    private var exhausted = false
    private var released = false
    /** Whether the host shows this player; a reel prepared while hidden waits for resume. */
    private var shown = true
    private var emptyView: TextView? = null

    private val progressTick = object : Runnable {
        override fun run() {
            val vh = currentHolder
            if (vh != null && !vh.dragging && player.duration > 0) {
                vh.seekBar.max = player.duration.toInt()
                vh.seekBar.progress = player.currentPosition.toInt()
            }
            if (!released) postDelayed(this, 250L)
        }
    }

    init {
        setBackgroundColor(0xFF000000.toInt())
        player.repeatMode = if (autoScroll) Player.REPEAT_MODE_OFF else Player.REPEAT_MODE_ONE
        player.volume = if (muted) 0f else 1f
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                val vh = currentHolder ?: return
                vh.loadingSpinner.visibility = if (state == Player.STATE_BUFFERING) VISIBLE else GONE
                // With auto-scroll on the player does not loop, so the end of a reel moves on.
                if (state == Player.STATE_ENDED && autoScroll && currentIndex + 1 < reels.size) {
                    pager.setCurrentItem(currentIndex + 1, true)
                }
            }

            override fun onRenderedFirstFrame() {
                currentHolder?.thumbnail?.animate()?.alpha(0f)?.setDuration(150L)?.withEndAction { currentHolder?.thumbnail?.visibility = GONE }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // The screen stays on while a reel plays.
                keepScreenOn = isPlaying
                // One player at a time: a playing reel pauses any other player, and with background
                // audio on the notification service keeps it going.
                if (isPlaying) {
                    BgAudio.claim(this@ReelPlayerView)
                    if (Prefs.bgAudio(activity)) BgAudio.startService(activity)
                }
                BgAudio.update(activity)
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger.log("player error: " + error.message)
                // A broken online reel is skipped.
                if (online && currentIndex + 1 < reels.size) pager.setCurrentItem(currentIndex + 1, true)
            }
        })

        pager.orientation = ViewPager2.ORIENTATION_VERTICAL
        pager.offscreenPageLimit = 1
        pager.adapter = ReelAdapter()
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) { playAt(position) }
        })
        addView(pager, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        post(progressTick)
        loadList()
    }

    /** Fills `reels` anew: the stored reels offline, the first page of the source online. */
    fun loadList() {
        val adapter = pager.adapter ?: return
        reels.clear()
        adapter.notifyDataSetChanged()
        currentHolder?.playerView?.player = null
        currentHolder = null
        currentIndex = -1
        emptyView?.let { removeView(it) }
        emptyView = null
        if (online) {
            cursor = OnlineSeen.cursor(activity, source)
            exhausted = false
            loadMore(true)
            return
        }
        var list: List<ReelItem> = offlineCache.visible().filterIsInstance<ReelItem>()
        if (favOnly) list = list.filter { it.favorite }
        codes?.let { wanted ->
            val byCode = list.associateBy { it.code }
            list = wanted.mapNotNull { byCode[it] }
        }
        // A fresh list puts the unwatched reels first, newest first.
        if (fresh && codes == null) list = list.sortedWith(compareBy<ReelItem> { it.watched }.thenByDescending { it.added })
        reels.addAll(list)
        adapter.notifyDataSetChanged()
        if (reels.isEmpty()) {
            showEmpty(Localizer.translate("Koi offline reel nahi. Reels download karne ke liye yahan dabao", "No offline reels yet. Tap here to download reels"))
            emptyView?.setOnClickListener { onEmpty?.invoke() }
            return
        }
        if (fresh) onFresh?.invoke(reels.count { !it.watched })
        val start = startCode?.let { code -> reels.indexOfFirst { it.code == code } } ?: -1
        val first = if (start > 0) start else 0
        pager.setCurrentItem(first, false)
        post { playAt(pager.currentItem) }
    }

    /** Loads the next page of an online source, dropping every reel already shown. */
    private fun loadMore(first: Boolean, attempts: Int = 0) {
        if (loading || exhausted) return
        loading = true
        activity.lifecycleScope.launch {
            var stop: String? = null
            val page = try {
                withContext(Dispatchers.IO) { loadPage(this@ReelPlayerView, cursor) }
            } catch (e: Exception) {
                Logger.log("feed fail: " + e.message)
                // The guest loader's stops (feed updating, today's budget) carry the text to show.
                if (e is StopException) stop = e.message
                null
            }
            loading = false
            if (released) return@launch
            if (page == null) {
                if (reels.isEmpty()) showEmpty(stop ?: Localizer.translate("Reels load nahi hui. Refresh karo", "Could not load reels. Tap refresh"))
                return@launch
            }
            cursor = page.cursor
            OnlineSeen.setCursor(activity, source, cursor)
            if (cursor == null) exhausted = true
            val have = reels.mapTo(HashSet()) { it.code }
            val news = page.items.filterIsInstance<ReelItem>()
                .filter { it.code !in have && !OnlineSeen.has(activity, it.code, it.pk) }
                .distinctBy { it.code }
            @Suppress("UNCHECKED_CAST")
            val ranked = (if (feedLike) Recommender.INSTANCE.rankItems(activity, news) else news) as List<ReelItem>
            val at = reels.size
            reels.addAll(ranked)
            pager.adapter?.notifyItemRangeInserted(at, ranked.size)
            if (first) onFresh?.invoke(if (page.reshuffled || ranked.size < 3) -1 else ranked.size)
            // A page of nothing but repeats is skipped, a few times at most.
            if (ranked.isEmpty() && !exhausted && attempts < 3) { loadMore(first, attempts + 1); return@launch }
            if (reels.isEmpty()) showEmpty(Localizer.translate("Abhi nayi reels nahi hain", "No new reels right now"))
            else if (currentIndex < 0) post { playAt(pager.currentItem) }
        }
    }

    private fun showEmpty(msg: String) {
        if (emptyView != null) return
        val tv = activity.tv(msg, 15f, 0xFFFFFFFF.toInt(), true)
        tv.gravity = android.view.Gravity.CENTER
        tv.setPadding(activity.dp(32), 0, activity.dp(32), 0)
        emptyView = tv
        addView(tv, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** Makes reel i the playing one: its media goes into the player and its page gets the surface. */
    fun playAt(i: Int) {
        if (released || i !in reels.indices) return
        if (i != currentIndex) {
            learnFromCurrent()
            currentIndex = i
            val item = reels[i]
            val file = offlineCache.videoFile(item.code)
            val uri = if (file.exists()) Uri.fromFile(file) else Uri.parse(item.url)
            player.setMediaItem(MediaItem.fromUri(uri))
            player.setPlaybackSpeed(speeds[speedIndex])
            player.prepare()
            if (online) {
                OnlineSeen.add(activity, item.code, item.pk)
                // Smooth online play: the start of the next reels is cached ahead.
                if (Prefs.preload(activity)) for (n in i + 1..minOf(i + 2, reels.size - 1)) PlayerCache.prefetch(activity, reels[n].url)
                if (reels.size - i <= 3) loadMore(false)
            }
        }
        player.playWhenReady = shown
        val rv = pager.getChildAt(0) as? RecyclerView
        attach(rv?.findViewHolderForAdapterPosition(i) as? ReelViewHolder)
    }

    private fun attach(vh: ReelViewHolder?) {
        if (vh === currentHolder) return
        currentHolder?.let { old ->
            old.playerView.player = null
            old.thumbnail.alpha = 1f
            old.thumbnail.visibility = VISIBLE
        }
        currentHolder = vh
        if (vh == null) return
        vh.playerView.player = player
        vh.playIcon.visibility = GONE
    }

    /**
     * Leaving a reel: a stored one now counts as watched (the pills, the widget, auto-refill, the cleaner
     * and auto-delete read it). Watch time teaches the Recommender: a reel watched to the end counts for it, a quick skip against.
     */
    private fun learnFromCurrent() {
        reels.getOrNull(currentIndex)?.let { com.melbevel.insta.Store(activity).markWatched(it.code) }
        if (!online || currentIndex !in reels.indices || player.duration <= 0) return
        val part = player.currentPosition.toDouble() / player.duration
        val strength = if (part >= 0.9) 1.0 else if (player.currentPosition < 2000) -0.5 else 0.0
        if (strength != 0.0) Recommender.INSTANCE.learnFrom(activity, reels[currentIndex], strength)
    }

    fun togglePlay() {
        val vh = currentHolder ?: return
        if (player.isPlaying) {
            player.pause()
            vh.playIcon.visibility = VISIBLE
        } else {
            if (player.playbackState == Player.STATE_ENDED) player.seekTo(0)
            shown = true
            player.play()
            vh.playIcon.visibility = GONE
        }
    }

    /**
     * Likes or unlikes reel pos. A like is a favourite: offline it is stored at once, online the reel is
     * also downloaded for offline as a favourite (a double-tap asks for nothing and says nothing more).
     */
    fun toggleLike(pos: Int, holder: ReelViewHolder?, doubleTap: Boolean) {
        if (pos !in reels.indices) return
        val item = reels[pos]
        // A double-tap only ever likes, like the heart it shows.
        if (doubleTap && item.liked) return
        item.liked = !item.liked
        item.favorite = item.liked
        holder?.updateLikeButton(item)
        Recommender.recordAction(activity, item, if (item.liked) "like" else "unlike")
        if (offlineCache.hasVideo(item.code)) {
            offlineCache.setFavorite(item.code, item.liked)
            if (!online && favOnly && !item.liked) toast(Localizer.translate("Favourite se hata diya", "Removed from favourites"))
        } else if (online && item.liked) {
            downloadForOffline(pos, holder, true, doubleTap)
        }
    }

    fun toggleMute() {
        muted = !muted
        player.volume = if (muted) 0f else 1f
        currentHolder?.updateMuteButton()
        toast(if (muted) Localizer.translate("Mute", "Muted") else Localizer.translate("Awaaz chalu", "Sound on"))
    }

    /** Stores online reel pos offline (as a favourite when fav); quiet skips the progress toast. */
    fun downloadForOffline(pos: Int, holder: ReelViewHolder?, fav: Boolean, quiet: Boolean) {
        if (pos !in reels.indices) return
        val item = reels[pos]
        if (!quiet) toast(Localizer.translate("Download ho raha hai...", "Downloading..."))
        activity.lifecycleScope.launch {
            val ok = fetchOne(this@ReelPlayerView, item, fav)
            if (released) return@launch
            if (ok) Recommender.recordAction(activity, item, "download")
            holder?.updateSaveButton(item)
            toast(if (ok) Localizer.translate("Offline save ho gaya ✓", "Saved offline ✓") else Localizer.translate("Download fail hua", "Download failed"))
        }
    }

    /** Saves the stored copy of reel pos to the phone's gallery. */
    fun saveOffline(pos: Int) {
        if (pos !in reels.indices) return
        val item = reels[pos]
        if (!offlineCache.hasVideo(item.code)) {
            toast(Localizer.translate("Pehle offline download karo (⬇ dabao)", "Download it first (tap ⬇)"))
            return
        }
        activity.lifecycleScope.launch {
            val ok = saveGalleryItem(this@ReelPlayerView, item)
            toast(if (ok) Localizer.translate("Gallery mein save ho gaya ✓", "Saved to gallery ✓") else Localizer.translate("Gallery save fail", "Gallery save failed"))
        }
    }

    /** Looks up the creator of reel r and hands its user id (or null) to done. */
    fun resolveVideoUrl(r: ReelItem, done: (String?) -> Any?) {
        activity.lifecycleScope.launch { resolveCreator(this@ReelPlayerView, r) { done(it) } }
    }

    fun speedLabel(): String {
        val s = speeds[speedIndex]
        return (if (s == s.toInt().toFloat()) s.toInt().toString() else s.toString()) + "x"
    }

    fun toast(msg: String) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
    }

    fun isPlaying(): Boolean = player.isPlaying

    /** The playing reel's creator, the title of the background-audio notification. */
    fun title(): String? = reels.getOrNull(currentIndex)?.let { if (it.user.isEmpty()) null else "@" + it.user }

    fun pause() {
        shown = false
        player.pause()
    }

    fun resume() {
        shown = true
        if (released) return
        if (currentIndex >= 0) player.play() else if (reels.isNotEmpty()) playAt(pager.currentItem)
    }

    fun setPip(on: Boolean) {
        pip = on
        currentHolder?.applyChromeVisibility()
    }

    fun release() {
        if (released) return
        learnFromCurrent()
        released = true
        removeCallbacks(progressTick)
        removeCallbacks(keepScreenRunnable)
        currentHolder?.playerView?.player = null
        player.release()
        BgAudio.release(this)
    }

    /** The pages: one ReelViewHolder per reel; the playing page gets the player's surface. */
    private inner class ReelAdapter : RecyclerView.Adapter<ReelViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ReelViewHolder(this@ReelPlayerView, FrameLayout(parent.context))

        override fun getItemCount() = reels.size

        override fun onBindViewHolder(vh: ReelViewHolder, position: Int) {
            val reel = reels[position]
            vh.titleText.text = if (reel.user.isEmpty()) "reel" else "@" + reel.user
            vh.subtitleText.text = if (online) "● LIVE" else "${position + 1} / ${reels.size}"
            vh.captionText.text = reel.caption
            vh.captionText.maxLines = 2
            vh.captionText.visibility = if (reel.caption.isNotEmpty()) VISIBLE else GONE
            vh.qualityBadge.text = if (offlineCache.hasVideo(reel.code)) "Offline" else "Online"
            vh.seekBar.progress = 0
            vh.playIcon.visibility = GONE
            vh.loadingSpinner.visibility = GONE
            vh.thumbnail.animate().cancel()
            vh.thumbnail.alpha = 1f
            val thumb = offlineCache.thumbFile(reel.code)
            vh.thumbnail.setImageBitmap(if (thumb.exists()) BitmapFactory.decodeFile(thumb.absolutePath) else null)
            vh.thumbnail.visibility = if (currentHolder === vh) GONE else VISIBLE
            vh.likeButton.label.text = if (reel.likes > 0L) com.melbevel.insta.fmtCount(reel.likes) else Localizer.translate("Like", "Like")
            vh.updateLikeButton(reel)
            vh.updateSaveButton(reel)
            vh.updateAutoButton()
            vh.updateMuteButton()
            vh.applyChromeVisibility()
            if (position == currentIndex) attach(vh)
        }

        override fun onViewRecycled(vh: ReelViewHolder) {
            // A recycled page must not keep the player's surface.
            if (vh === currentHolder) {
                vh.playerView.player = null
                currentHolder = null
            }
        }
    }

    companion object {
        const val DEFAULT_SPEED_INDEX = 1

        @JvmStatic
        fun reelUrl(item: ReelItem): String = "https://www.instagram.com/reel/" + item.code + "/"

        /** One side button: a white icon over a small label. */
        @JvmStatic
        fun createReelIcon(owner: ReelPlayerView, res: Int): ActionButton {
            val act = owner.activity
            val root = LinearLayout(act)
            root.orientation = LinearLayout.VERTICAL
            root.gravity = android.view.Gravity.CENTER_HORIZONTAL
            root.setPadding(0, act.dp(7), 0, act.dp(7))
            val icon = act.icon(res, 30, 0xFFFFFFFF.toInt())
            val label = act.tv("", 11f, 0xFFFFFFFF.toInt(), true)
            label.setShadowLayer(4f, 0f, 0f, 0xFF000000.toInt())
            root.addView(icon, LinearLayout.LayoutParams(act.dp(30), act.dp(30)))
            root.addView(label)
            return ActionButton(root, icon, label)
        }
    }
}
