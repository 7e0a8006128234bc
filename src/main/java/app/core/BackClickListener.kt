/*
 * The back icon of a screen's top bar: does what the system back does there (kind 5 the player
 * activity, which then finishes; kind 12 the setup wizard, whose back callback steps back).
 */
package app.core

import android.view.View
import androidx.activity.ComponentActivity

class BackClickListener(private val activity: ComponentActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onBackPressedDispatcher.onBackPressed()
    }
}
