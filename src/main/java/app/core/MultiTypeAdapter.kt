/*
 * Supplies item views for four different lists from one adapter, choosing layout, data source and
 * click handling by the viewType fixed at construction. The host is cast to the screen that owns
 * each list (library activity, onboarding activity, reel player view or setup activity), and its
 * lists are read both for counts and for binding, so positions line up across getItemCount and
 * onBindViewHolder. Reel holders coordinate with the player's currentHolder and currentIndex,
 * which are cleared here when the playing holder is recycled. Setup tiles share their selection
 * styling with a click listener through the companion bindSelection.
 */
package app.core

import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ViewFactory.accentDrawable as iconBackground
import app.core.ViewFactory.roundedBackground as roundedBox
import app.core.ViewFactory.textView as makeText
import com.melbevel.insta.fmtCount as formatCount
import com.melbevel.insta.show
import com.melbevel.insta.LibraryActivity
import com.melbevel.insta.OnboardingActivity
import com.melbevel.insta.R
import com.melbevel.insta.SetupActivity

// Adapter whose item views and data depend on viewType: 0 library grid, 1 onboarding pages,
// 2 reel player, anything else setup categories.
class MultiTypeAdapter(private val host: KeyEvent.Callback, private val viewType: Int) : ListAdapter() {

    /**
     * Every branch casts host to the type its viewType expects, so pairing a viewType with the
     * wrong host throws ClassCastException at creation rather than later.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        if (viewType == 2) {
            val fl = FrameLayout(parent.context)
            return ReelViewHolder(host as ReelPlayerView, fl)
        } else if (viewType == 0) {
            val fl = FrameLayout(parent.context)
            val w = parent.width / 3
            val act = host as LibraryActivity
            // Tiles are a third of the list width and 16:9 tall, for example a 1080px-wide parent
            // gives w = 360 and h = 640. Before layout the parent width is 0, so a third of the
            // screen width is used instead.
            val h = (if (w > 0) w else act.resources.displayMetrics.widthPixels / 3) * 16 / 9
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
            val dp1 = act.dpInt(1)
            lp.setMargins(dp1, dp1, dp1, dp1)
            fl.layoutParams = lp
            return LibraryViewHolder(act, fl)
        } else if (viewType == 1) {
            val ll = LinearLayout(parent.context)
            return OnboardingViewHolder(ll, host as OnboardingActivity)
        } else {
            val fl = FrameLayout(parent.context)
            val act = host as SetupActivity
            // Category tiles have a fixed 112dp height whatever their label length, which is why
            // the label is capped at two lines.
            val h = act.dpInt(112)
            val lp = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h)
            val dp5 = act.dpInt(5)
            lp.setMargins(dp5, dp5, dp5, dp5)
            fl.layoutParams = lp

            val content = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                setPadding(act.dpInt(6), act.dpInt(8), act.dpInt(6), act.dpInt(8))
            }
            val emoji = makeText(act, "", 26f, Color.WHITE, false).apply {
                gravity = Gravity.CENTER
            }
            content.addView(emoji, LinearLayout.LayoutParams(act.dpInt(50), act.dpInt(50)))
            val label = makeText(act, "", 12.5f, Color.WHITE, true).apply {
                gravity = Gravity.CENTER
                maxLines = 2
            }
            content.addView(label, LinearLayout.LayoutParams(-1, -2).apply {
                topMargin = act.dpInt(6)
            })
            // Child order is relied on when binding: the pill is child 0 of the tile and the check
            // badge child 1, while the emoji and label are children 0 and 1 of the pill.
            fl.addView(content, FrameLayout.LayoutParams(-1, -1))

            val check = makeText(act, "✓", 11f, Color.WHITE, true).apply {
                gravity = Gravity.CENTER
                background = roundedBox(
                    act.dp(10f), 0xFF22C55E.toInt(),
                    0, 0
                )
            }
            fl.addView(check, FrameLayout.LayoutParams(act.dpInt(20), act.dpInt(20), Gravity.TOP or Gravity.END).apply {
                setMargins(0, act.dpInt(6), act.dpInt(6), 0)
            })

            return SetupViewHolder(fl)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 2) {
            val vh = holder as ReelViewHolder
            val player = host as ReelPlayerView
            val reel = player.reels[position]
            // An empty handle shows the placeholder "reel" so the handle row never collapses.
            vh.titleText.text = if (reel.handle.isEmpty()) "reel" else reel.handle
            val caption = reel.caption
            vh.captionText.text = caption
            vh.captionText.maxLines = 2
            vh.captionText.visibility = if (caption.isNotEmpty()) View.VISIBLE else View.GONE
            val online = player.online
            // When online the counter shows a live marker instead of a position, otherwise
            // position 0 of 5 reels reads "1 / 5".
            // Zero likes shows a translated "Like" label instead of a count.
            vh.likeButton.label.text =
                if (reel.likes > 0L) formatCount(reel.likes) else Localizer.translate("Like", "Like")
            // Holders are reused, so progress and both indicators are reset here to avoid showing
            // the previous reel's playback state.
            val thumb = vh.thumbnail
            // Cancelling any running thumbnail animation first keeps a leftover fade from
            // overriding the visibility and alpha set below.
            thumb.animate().cancel()
            // the holder that is currently playing keeps its thumbnail hidden
            if (player.currentHolder === vh) {
                thumb.hide()
            } else {
                thumb.show()
                thumb.alpha = 1f
            }
            // An empty avatar URL is passed as null rather than as an empty path.
            BitmapLoader.loadIntoImageView(vh.avatarView, reel.avatarUrl.ifEmpty { null }, player.activity.dpInt(34), true)
            // A thumbnail already stored on disk for this code is preferred, and the remote URL is
            // used only when no local file exists.
            val thumbPath = if (player.store.thumbFile(reel.code).exists()) {
                player.store.thumbFile(reel.code).absolutePath
            } else {
                reel.thumbUrl
            }
            BitmapLoader.loadIntoImageView(thumb, thumbPath.ifEmpty { null }, 400)
            vh.updateLikeButton(reel)
            vh.updateSaveButton(reel)
            vh.updateAutoButton()
            vh.updateMuteButton()
            vh.applyChromeVisibility()
        } else if (viewType == 0) {
            val vh = holder as LibraryViewHolder
            val act = host as LibraryActivity
            // Positions index visibleReels, the same list getItemCount sizes, so the two must
            // change together.
            val reel = act.visibleReels[position]
            // Thumbnails are decoded at a third of the screen width to match the three-column
            // grid.
            val itemW = act.resources.displayMetrics.widthPixels / 3
            BitmapLoader.loadIntoImageView(vh.image, act.store.thumbFile(reel.code).absolutePath, itemW)
            vh.handleText.text = if (reel.handle.isNotEmpty()) "@${reel.handle}" else ""
            vh.playMark.visibility = if (reel.isVideo) View.VISIBLE else View.GONE
            // Unwatched reels get a marker and full opacity, while watched ones are dimmed to 75%.
            vh.unwatchedMark.visibility = if (!reel.watched) View.VISIBLE else View.GONE
            vh.image.alpha = if (reel.watched) 0.75f else 1f
            vh.card.setOnClickListener {
                // The chosen code is stored on the activity before the player is launched.
                act.playerCode = reel.code
                act.playReels(act.playerCode)
            }
            // The strip under the thumbnail opens the library menu (favourite, gallery, share, ...).
            vh.handleText.setOnLongClickListener(LongClickListener(act, reel, 0))
            vh.card.setOnLongClickListener {
                // Item indexes are 0 open, 1 remove and 2 cancel. Cancel matches no branch, so
                // picking it only closes the list.
                AlertDialog.Builder(act).setItems(
                    arrayOf("Open original", "Remove saved (code: ${reel.code})", "Cancel")
                ) { _, which ->
                    when (which) {
                        0 -> act.openInBrowser(reel.postUrl)
                        1 -> AlertDialog.Builder(act)
                            .setPositiveButton("Remove") { _, _ -> act.store.remove(reel.code) }
                            .show()
                    }
                }.show()
                // Returning true consumes the long press so no ordinary click follows it.
                true
            }
        } else if (viewType == 1) {
            val vh = holder as OnboardingViewHolder
            val act = host as OnboardingActivity
            val page = act.pages[position]
            vh.iconView.setImageResource(page.iconRes)
            if (page.iconRes == R.drawable.logo) {
                // the logo is drawn flat: no backdrop, padding or tint
                vh.iconView.background = null
                vh.iconView.setPadding(0, 0, 0, 0)
                vh.iconView.imageTintList = null
            } else {
                vh.iconView.background = iconBackground(act.dp(44f))
                vh.iconView.setPadding(
                    act.dpInt(38), act.dpInt(38), act.dpInt(38), act.dpInt(38)
                )
                vh.iconView.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }
            vh.titleText.text =
                Localizer.translate(page.titlePair.first, page.subtitlePair.first)
            vh.subtitleText.text =
                Localizer.translate(page.titlePair.second, page.subtitlePair.second)
        } else {
            // Categories are indexed the same way getItemCount sizes the default branch.
            val cat = ContentCatalog.categories[position]
            val root = holder.itemView as FrameLayout
            val pill = root.getChildAt(0) as LinearLayout
            val emoji = pill.getChildAt(0) as TextView
            val label = pill.getChildAt(1) as TextView
            val check = root.getChildAt(1)
            emoji.text = cat.label
            val act = host as SetupActivity
            emoji.background = GradientDrawable(GradientDrawable.Orientation.TL_BR,
                intArrayOf(cat.startColor, cat.endColor)).apply {
                cornerRadius = act.dp(25f)
            }
            label.text = Localizer.translate(cat.labelKey, cat.fallback)
            // The selection look is applied at bind time, and the listener gets the same root and
            // check views so it can restyle them after a tap.
            bindSelection(act, cat, root, check)
            root.setOnClickListener(SetupStepClickListener(act, cat, root, check))
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (viewType == 2) {
            val vh = holder as ReelViewHolder
            val host = host as ReelPlayerView
            // Only the holder that is currently playing is touched: its player is detached and the
            // host's current holder and index (-1) are cleared, so nothing keeps a recycled view.
            if (vh === host.currentHolder) {
                vh.playerView.player = null
                host.currentHolder = null
                host.currentIndex = -1
            }
        }
    }

    /**
     * Each count comes from the same source its bind branch indexes, with any viewType other than
     * 0–2 counting setup categories.
     */
    override fun getItemCount(): Int = when (viewType) {
        0 -> (host as LibraryActivity).visibleReels.size
        1 -> (host as OnboardingActivity).pages.size
        2 -> (host as ReelPlayerView).reels.size
        else -> ContentCatalog.categories.size
    }

    companion object {
        /**
         * Being in the companion object, it needs no adapter instance. A selected category gets a
         * tinted fill, a 2dp strong border and a visible check, and an unselected one gets a faint
         * fill with a 1dp border and no check.
         */
        fun bindSelection(host: SetupActivity, cat: Category, root: FrameLayout, check: View) {
            val sel = host.selectedCats.contains(cat.code)
            root.background = roundedBox(
                host.dp(18f),
                if (sel) 0x33E1306C else 0x1AFFFFFF,
                if (sel) host.dpInt(2) else host.dpInt(1),
                if (sel) 0xFFE1306C.toInt() else 0x33FFFFFF
            )
            check.visibility = if (sel) View.VISIBLE else View.GONE
        }
    }
}
