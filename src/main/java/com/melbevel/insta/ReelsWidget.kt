/*
 * Drives a home-screen widget that shows the count of unwatched reels and two tap targets. views()
 * builds the whole RemoteViews; onUpdate() applies it to each widget id the system passes, and
 * update() pushes it to all placed widgets on demand.
 */
package com.melbevel.insta

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

class ReelsWidget : AppWidgetProvider() {
    override fun onUpdate(c: Context, m: AppWidgetManager, ids: IntArray) {
        // Every widget gets the same content.
        for (id in ids) m.updateAppWidget(id, views(c))
    }
    companion object {
        fun views(c: Context): RemoteViews {
            T.load(c)    // strings ki language pehle load karo
            // Shows 0 when logged out, or when reading the store throws, so the widget still
            // renders.
            val n = try { if (Session.loggedIn(c)) Store(c).unwatched() else 0 } catch (e: Exception) { 0 }
            return RemoteViews(c.packageName, R.layout.widget).apply {
                setTextViewText(R.id.w_count, "$n " + T.t("reels bina dekhi", "unwatched reels"))
                setTextViewText(R.id.w_play, "▶ " + T.t("Dekho", "Watch"))
                // The fixed "50" matches the quick_dl extra sent by the download button.
                setTextViewText(R.id.w_dl, "⬇ 50")
                // Request codes 21 and 22 keep the two PendingIntents apart: both target
                // MainActivity and differ only in extras, which do not make intents distinct, so a
                // shared code would reuse the first one's extras.
                val open = PendingIntent.getActivity(c, 21,
                    Intent(c, MainActivity::class.java).putExtra("tab", 1).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_IMMUTABLE)
                val dl = PendingIntent.getActivity(c, 22,
                    Intent(c, MainActivity::class.java).putExtra("tab", 2).putExtra("quick_dl", 50).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    PendingIntent.FLAG_IMMUTABLE)
                // The root and Watch open tab 1; the download button opens tab 2 with quick_dl 50.
                setOnClickPendingIntent(R.id.w_root, open)
                setOnClickPendingIntent(R.id.w_play, open)
                setOnClickPendingIntent(R.id.w_dl, dl)
            }
        }
        /** saare widgets turant sync karo. */
        @JvmStatic fun update(c: Context) {
            try {
                val m = AppWidgetManager.getInstance(c)
                val ids = m.getAppWidgetIds(ComponentName(c, ReelsWidget::class.java))
                // Nothing is pushed when no widget is placed, and any error is swallowed.
                if (ids.isNotEmpty()) m.updateAppWidget(ids, views(c))
            } catch (e: Exception) {}
        }
    }
}
