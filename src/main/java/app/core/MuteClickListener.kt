/*
 * The mute button of a reel page: mutes or unmutes the player view's ExoPlayer.
 */
package app.core

import android.view.View

class MuteClickListener(private val owner: ReelPlayerView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        owner.toggleMute()
    }
}
