package core

import android.content.Context
import app.core.Recommender
import app.core.SeenState

/**
 * Warms what the Reels tab's first page needs off the main thread: the Recommender's learned
 * weights and the index of reels already seen online. force re-reads both.
 */
object FbrPrewarm {
    @Volatile private var warmed = false

    fun start(c: Context, force: Boolean) {
        if (warmed && !force) return
        warmed = true
        val app = c.applicationContext
        Thread {
            Recommender.INSTANCE.loadState(app)
            SeenState.INSTANCE.loadSeenCodes(app)
        }.start()
    }
}
