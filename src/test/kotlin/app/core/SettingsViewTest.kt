// Pending: moves to src/test/kotlin once MainActivity (and XC, core.Scheduler) join the build; passes against stand-ins for them.
package app.core

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.melbevel.insta.MainActivity
import com.melbevel.insta.SetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    @Test
    fun pagesOpenByNameAndAToggleRowWritesItsPref() {
        val act = Robolectric.buildActivity(MainActivity::class.java).get()
        val sv = SettingsView(act)
        for (page in listOf("look", "lang", "player", "download", "storage", "privacy", "backup", "help", "history")) {
            sv.openPage(page)
            assertEquals(page, sv.currentPage)
        }
        sv.openPage("no-such-page")
        assertNull(sv.currentPage)
        assertTrue(views(sv).any { it is TextView && it.text == "Logout" })

        sv.openPage("reelpref")
        val started = shadowOf(act).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, started.component!!.className)
        assertEquals("edit", started.getStringExtra("mode"))

        sv.openPage("player")
        // The first switch of the player page is "autoscroll" (off by default); a tap on its row flips it.
        val sw = views(sv).filterIsInstance<SwitchCompat>().first()
        (sw.parent as View).performClick()
        assertTrue(act.getSharedPreferences("settings", 0).getBoolean("autoscroll", false))
    }
}
