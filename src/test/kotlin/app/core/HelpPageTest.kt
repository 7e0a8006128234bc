/*
 * Drives the Help page of an unstarted MainActivity through SettingsView: each test taps rows by
 * their exact label and checks the resulting dialog, started intent, clipboard text or broadcast
 * state. Tests that need the StandIn server keep it in server so the @After hook can stop it. Work
 * that runs off the main thread is awaited with waitFor, which pumps the main looper between
 * polls.
 */
package app.core

import android.app.Dialog
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melbevel.insta.MainActivity
import com.melbevel.insta.Notice
import com.melbevel.insta.ShareChosenReceiver
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The Help page's rows: update check against the stand-in server, notice, sharing, error log. */
@RunWith(RobolectricTestRunner::class)
class HelpPageTest {
    /**
     * buildActivity(...).get() runs no lifecycle callbacks; the activity only serves as the
     * context for Localizer and SettingsView.
     */
    private val act = Robolectric.buildActivity(MainActivity::class.java).get().also { Localizer.loadLanguage(it) }
    /**
     * Opening "help" at construction makes every test start on the Help page.
     */
    private val sv = SettingsView(act).apply { openPage("help") }
    /**
     * Stays null unless a test starts a server; the safe call in stop() handles that case.
     */
    private var server: com.sun.net.httpserver.HttpServer? = null

    @After
    fun stop() { server?.stop(0); System.clearProperty("insta.stub"); System.clearProperty("standin.data") }

    /**
     * Flattens the tree depth-first, with each parent before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    /**
     * Matches the whole text exactly and clicks the label's parent row; if no view matches, first
     * throws NoSuchElementException.
     */
    private fun tap(text: String) = views(sv).first { it is TextView && it.text.toString() == text }.let { (it.parent as View).performClick() }

    /** Runs the main looper until [done] holds (work on the IO threads posts back to it). */
    private fun <T> waitFor(done: () -> T?): T {
        // Up to 500 rounds of idle, check and 20 ms sleep, so at least 10 seconds of sleeping
        // before giving up. It returns the first non-null value.
        repeat(500) { shadowOf(Looper.getMainLooper()).idle(); done()?.let { return it }; Thread.sleep(20) }
        throw AssertionError("timed out")
    }
    /**
     * Skips old so that a second update check is not mistaken for the dialog it already showed;
     * the cast throws if the new dialog is not an AlertDialog.
     */
    private fun dialogAfter(old: Dialog?) = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it !== old && it.isShowing } } as AlertDialog
    private fun title(d: AlertDialog) = (d.findViewById<TextView>(androidx.appcompat.R.id.alertTitle))!!.text.toString()

    @Test
    fun aNewerVersionIsOfferedAndAForcedOneBlocks() {
        server = standin.StandIn.start()
        tap("Check for updates")
        val offer = dialogAfter(null)
        // The title is also the failure message, so a mismatch prints what was shown.
        assertTrue(title(offer), title(offer).endsWith(": 1.1-stand-in"))
        offer.dismiss()

        server!!.stop(0)
        // Works on a copy of stubs/server/data so the raised minVersionCode of 9 never touches the
        // shared data.
        val data = File("target/standin-forced").apply { File("stubs/server/data").copyRecursively(this, overwrite = true) }
        File(data, "update.json").writeText(JSONObject(File(data, "update.json").readText()).put("minVersionCode", 9).toString())
        // The server is restarted after the property is set so that it reads the copied folder.
        System.setProperty("standin.data", data.path)
        server = standin.StandIn.start()
        tap("Check for updates")
        val forced = dialogAfter(offer)
        // A forced update cannot be cancelled, and its negative button finishes the activity.
        assertFalse(shadowOf(forced).isCancelable)
        forced.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(act.isFinishing)
    }

    @Test
    fun aNoticeShowsOnceAndStaysUnderHelp() {
        val j = JSONObject().put("notice", "Read me").put("noticeId", "n1")
        Notice.maybe(act, j)
        val first = ShadowDialog.getLatestDialog()
        assertNotNull(first)
        first.dismiss()
        Notice.maybe(act, j)
        // The same noticeId a second time opens no new dialog, so the latest is still the first
        // one.
        assertTrue(ShadowDialog.getLatestDialog() === first)
        sv.openPage("help")
        tap("📢 See the last notice")
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Read me", d.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun shareIntentsCarryTheApkOrThePosterAndText() {
        val apk = File(act.cacheDir, "base.apk").apply { writeText("apk") }
        act.applicationInfo.sourceDir = apk.path
        tap("Share 8xInsta (APK)")
        // The started activity wraps the real send intent in EXTRA_INTENT.
        val apkShare = waitFor { shadowOf(act).nextStartedActivity }
        val send = apkShare.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/vnd.android.package-archive", send.type)
        assertTrue(send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM).toString().endsWith(".apk"))

        tap("Share poster + link")
        val poster = waitFor { shadowOf(act).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/jpeg", poster.type)
        assertTrue(poster.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://downloads.example/app/"))
        // The poster is written to cacheDir/share/poster.jpg before it is shared.
        assertTrue(File(act.cacheDir, "share/poster.jpg").length() > 0)

        // Simulates the chooser reporting the picked app; SharedTo then holds its package as
        // pending.
        ShareChosenReceiver().onReceive(act, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "x.Main")))
        assertTrue(SharedTo.pending)
        assertEquals("com.whatsapp", SharedTo.packageName)
    }

    @Test
    fun theCopiedLogHoldsTheLastCrash() {
        File(act.filesDir, "crash.txt").writeText("Crash 12:00 (main)\njava.lang.IllegalStateException: boom")
        Logger.log("feed ok")
        // The ig_health failure count of 3 under "f_feed" appears in the copied log as "feed:
        // fails=3".
        act.getSharedPreferences("ig_health", 0).edit().putInt("f_feed", 3).apply()
        tap("Copy error log")
        val log = act.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString()
        assertTrue(log, log.contains("feed ok"))
        assertTrue(log, log.contains("feed: fails=3"))
        // The crash text written above must be the last thing in the log.
        assertTrue(log, log.endsWith("java.lang.IllegalStateException: boom"))
    }

    @Test
    fun whatsNewSheetOpensFromHelp() {
        tap("What's new in this version")
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is com.google.android.material.bottomsheet.BottomSheetDialog && sheet.isShowing)
        assertTrue(views(sheet.window!!.decorView).any { it is TextView && it.text.startsWith("What's new in v") })
    }

    @Test
    fun websiteAndHowToDialogsOpenFromHelp() {
        tap("🌐 Open website")
        assertEquals("https://downloads.example", shadowOf(act).nextStartedActivity.dataString)
        tap("How to add the home screen widget?")
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.contains("Widgets > pick 8xInsta"))
        tap("How to download straight from Instagram?")
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(android.R.id.message)!!.text.contains("tap Share on a reel"))
    }
}
