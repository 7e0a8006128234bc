/*
 * Posted after the ⋮ menu deleted the offline copy of a reel: plays the reel now on the pager's page
 * again (kind 1: online, the same reel from the network; kind 2: offline, the reel that moved up).
 */
package app.core

class PlayerEndAction(private val owner: ReelPlayerView, private val kind: Int) : Runnable {
    override fun run() {
        owner.playAt(owner.pager.currentItem)
    }
}
