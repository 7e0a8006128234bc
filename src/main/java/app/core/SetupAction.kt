package app.core

import com.melbevel.insta.SetupActivity

/**
 * No-argument actions of the setup wizard: 0 the chosen country code, 2 the chosen state (what
 * the search lists mark), 1 the Next / Save button.
 */
class SetupAction(private val activity: SetupActivity, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> activity.country
        2 -> activity.state
        else -> SetupActivity.advanceOrFinish(activity)
    }
}
