/*
 * Records while the user drags a holder's seek bar and seeks the player when the drag ends.
 */
package com.melbevel.insta

import app.core.ReelPlayerView
import app.core.ReelViewHolder

class ReelSeekListener(private val holder: ReelViewHolder, private val view: ReelPlayerView) : android.widget.SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(s: android.widget.SeekBar, p: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(s: android.widget.SeekBar) { holder.dragging = true }
    /**
     * Only the released position is applied, passed to seekTo as milliseconds. Changes during the
     * drag are ignored.
     */
    override fun onStopTrackingTouch(s: android.widget.SeekBar) { holder.dragging = false
        // Only seek the player when this holder is the one currently playing
        if (view.current === holder) view.player.seekTo(s.progress.toLong()) }
}
