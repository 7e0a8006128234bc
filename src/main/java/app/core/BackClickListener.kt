package app.core

import android.app.Activity
import android.view.View
import com.melbevel.insta.SetupActivity

/**
 * Back buttons. Kind 12, the setup wizard: one step back, and on its first step the wizard
 * closes. Any other kind closes the activity.
 */
class BackClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 12) {
            val act = activity as SetupActivity
            if (act.stepIndex > 0) act.showStep(act.stepIndex - 1, false) else act.finish()
        } else {
            activity.finish()
        }
    }
}
