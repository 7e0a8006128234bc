package app.core

import androidx.activity.OnBackPressedCallback

/** OnBackPressedCallback whose back press goes to handleBackPress. */
abstract class BackCallbackBase(enabled: Boolean) : OnBackPressedCallback(enabled) {
    abstract fun handleBackPress()

    override fun handleOnBackPressed() = handleBackPress()
}
