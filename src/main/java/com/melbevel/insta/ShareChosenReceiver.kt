package com.melbevel.insta

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import app.core.SharedTo

/**
 * Told by the share chooser which app the poster went to. Records its package (SharedTo.packageName) and flags
 * the pending share (SharedTo.pending), which MainActivity reads as pendingRestart / restartPackage on resume.
 */
class ShareChosenReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        val chosen = if (Build.VERSION.SDK_INT >= 33) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        SharedTo.packageName = chosen?.packageName ?: return
        SharedTo.pending = true
    }
}
