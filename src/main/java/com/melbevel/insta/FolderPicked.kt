/*
 * Callback that puts the bound reel code in the chosen folder, then confirms with a toast.
 */
package com.melbevel.insta

import app.core.ReelPlayerView

class FolderPicked(private val view: ReelPlayerView, private val code: String) : (String) -> Unit {
    override fun invoke(n: String) { view.store.setFolder(code, n); view.toast("📁 $n ✓") }
}
