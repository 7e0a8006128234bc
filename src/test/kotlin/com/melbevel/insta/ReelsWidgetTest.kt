/*
 * Builds the home-screen widget's RemoteViews with ReelsWidget.views, inflates them into a
 * FrameLayout with apply, and checks the unwatched count and the intents its two buttons start.
 */
package com.melbevel.insta

import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReelsWidgetTest {
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Test
    fun widgetCountsUnwatchedReelsAndOpensTheTwoTabs() {
        Session.save(ctx, "c", "42", "s", "t", "ua")
        val store = Store(ctx)
        // Three reels with files, one marked watched, leave 2 unwatched, matching the "2 unwatched
        // reels" text; play opens MainActivity on tab 1, and download opens tab 2 with quick_dl
        // 50.
        for (code in listOf("AAAAA", "BBBBB", "CCCCC")) { store.file(code).writeText("v"); store.add(Item(code, "u", "", 0, false)) }
        store.markWatched("CCCCC")
        val root = ReelsWidget.views(ctx).apply(ctx, FrameLayout(ctx))
        assertEquals("2 unwatched reels", root.findViewById<TextView>(R.id.w_count)!!.text.toString())

        root.findViewById<TextView>(R.id.w_play)!!.performClick()
        val watch = shadowOf(ctx).nextStartedActivity
        assertEquals(MainActivity::class.java.name, watch.component!!.className)
        assertEquals(1, watch.getIntExtra("tab", -1))
        root.findViewById<TextView>(R.id.w_dl)!!.performClick()
        val dl = shadowOf(ctx).nextStartedActivity
        assertEquals(2, dl.getIntExtra("tab", -1))
        assertEquals(50, dl.getIntExtra("quick_dl", 0))
    }
}
