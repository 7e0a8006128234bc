package app.core

import androidx.activity.OnBackPressedCallback
import com.melbevel.insta.SetupActivity

/** System Back in the setup wizard (kind 3) does what its back icon does. */
class BackCallback(private val activity: SetupActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() = BackClickListener(activity, 12).onClick(null)
}
