/*
 * Handles the reel overflow menu by its item ID. Each action works on `owner`, the player view,
 * with `position` and `reel` captured when the menu opened. Actions that index `owner.reels` check
 * `position` first, because the list can change after the menu opened. Every branch returns true,
 * unknown IDs included, so each click counts as consumed.
 */
package app.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Click listener for the overflow menu of a reel. Each menu item has its
 * own action, mapped by its item ID.
 */
class ReelMenuListener(
    val position: Int,
    val reel: ReelItem,
    val owner: ReelPlayerView
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(item: MenuItem): Boolean = when (item.itemId) {
        1 -> {
            // Cycles through the speeds list. With 4 speeds, index 3 wraps to 0.
            owner.speedIndex = (owner.speedIndex + 1) % owner.speeds.size
            owner.player.setPlaybackSpeed(PlaybackSpeed(owner.speeds[owner.speedIndex]))
            owner.toast("Speed ${owner.speedLabel()}")
            true
        }
        2 -> {
            owner.toggleMute()
            true
        }
        3 -> {
            owner.saveOffline(position)
            true
        }
        4 -> {
            // Passes `owner.currentHolder`, which may be null.
            owner.downloadForOffline(position, owner.currentHolder, false, false)
            true
        }
        5 -> {
            val cm = owner.activity.getSystemService(Context.CLIPBOARD_SERVICE)
                as ClipboardManager
            cm.setPrimaryClip(
                ClipData.newPlainText("reel", ReelPlayerView.reelUrl(reel))
            )
            owner.toast(Localizer.translate("Link copy ho gaya", "Link copied"))
            true
        }
        6 -> {
            try {
                owner.activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(ReelPlayerView.reelUrl(reel)))
                )
            } catch (_: Exception) { }
            true
        }
        7 -> {
            if (position in 0 until owner.reels.size) {
                val path = owner.reels[position].id
                // Detach and stop the player before deleting the file.
                val holder = owner.currentHolder
                // Unbinding the holder and setting `currentIndex` to -1 keeps the player from
                // staying tied to a file that is about to be deleted.
                holder?.playerView?.player = null
                owner.currentHolder = null
                owner.currentIndex = -1
                owner.player.stop()
                owner.offlineCache.remove(path)
                val pv = owner.pager
                // Online, the reel stays in the list and only its offline copy goes, so the item
                // is just redrawn. Offline, the reel itself is removed from the list.
                if (owner.online) {
                    pv.adapter?.notifyItemChanged(position)
                    pv.post(PlayerEndAction(owner, 1))
                    owner.toast(
                        Localizer.translate("Offline copy delete", "Offline copy deleted")
                    )
                } else {
                    owner.reels.removeAt(position)
                    pv.adapter?.notifyItemRemoved(position)
                    owner.toast(Localizer.translate("Delete ho gaya", "Deleted"))
                    // When the last reel is removed, the list is reloaded instead of posting the
                    // player action.
                    if (owner.reels.isEmpty()) owner.loadList()
                    else pv.post(PlayerEndAction(owner, 2))
                }
            }
            true
        }
        8 -> {
            if (position >= 0 && position < owner.reels.size) {
                val r = owner.reels[position]
                // Audio extraction needs a local copy, so without one the user is asked to
                // download first.
                if (owner.offlineCache.hasVideo(r.id)) {
                    owner.toast(
                        Localizer.translate(
                            "Audio nikal raha hai...",
                            "Extracting audio..."
                        )
                    )
                    owner.activity.lifecycleScope.launch { extractAudio(owner, r) }
                } else {
                    owner.toast(
                        Localizer.translate(
                            "Pehle offline download karo (⬇ dabao)",
                            "Download it first (tap ⬇)"
                        )
                    )
                }
            }
            true
        }
        9 -> {
            val path = reel.id
            val folders = owner.offlineCache.folders()
            val actions = listOf(
                "➕ " + Localizer.translate("Naya folder", "New folder"),
                "✖ " + Localizer.translate("Folder se hatao", "Remove from folder")
            )
            // Folders come first and the two actions last, so a picked index below `folders.size`
            // means an existing folder.
            val options = (folders.map { "📁 $it" } + actions).toTypedArray()
            AlertBuilder(owner.activity)
                .setTitle(
                    Localizer.translate("Folder mein daalo", "Add to folder")
                )
                .setItems(options, FolderPickListener(owner, path, folders, 2))
                .show()
            true
        }
        10 -> {
            if (position >= 0 && position < owner.reels.size) {
                val r = owner.reels[position]
                // Both this and the next item resolve the video URL and differ only in the first
                // `HashFinder` argument.
                owner.resolveVideoUrl(r, HashFinder(1, r, owner))
            }
            true
        }
        11 -> {
            if (position >= 0 && position < owner.reels.size) {
                val r = owner.reels[position]
                owner.resolveVideoUrl(r, HashFinder(0, r, owner))
            }
            true
        }
        12 -> {
            val opts = arrayOf(
                Localizer.translate("Band", "Off"), "15 min", "30 min", "60 min"
            )
            // Kept parallel to `opts`, so choice i maps to `mins[i]` minutes, and "Off" maps to 0.
            val mins = intArrayOf(0, 15, 30, 60)
            AlertBuilder(owner.activity)
                .setTitle(Localizer.translate("Sleep timer", "Sleep timer"))
                .setItems(opts, DialogClickListener(4, owner, mins))
                .show()
            true
        }
        else -> true
    }
}
