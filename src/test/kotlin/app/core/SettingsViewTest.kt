/*
 * Exercises SettingsView inside MainActivity opened as a guest on tab 3. It finds rows by walking
 * the view tree for their text and clicks the nearest clickable ancestor. Dialog answers go
 * through the latest AlertDialog. File pickers and the lock screen are answered with receiveResult
 * on the activity shadow. Each test seeds prefs, ReelCache entries or Creators, DlHistory and
 * OnlineSeen records first and reads them back after the taps, so each row is checked by what it
 * stores as well as by what it shows.
 */
package app.core

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.melbevel.insta.Creators
import com.melbevel.insta.DlHistory
import com.melbevel.insta.LockActivity
import com.melbevel.insta.LoginActivity
import com.melbevel.insta.MainActivity
import com.melbevel.insta.OnlineSeen
import com.melbevel.insta.SetupActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SettingsViewTest {
    /**
     * Flattens the tree in preorder, each view before its children.
     */
    private fun views(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()
    private val ctx get() = RuntimeEnvironment.getApplication()

    /** MainActivity on the Settings tab at [page], as a guest, the way the app opens it (tab=3, spage). */
    private fun open(page: String): MainActivity {
        // guest_done lets MainActivity open on the requested page as a guest.
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("guest_done", true).apply()
        val act = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 3).putExtra("spage", page)).setup().get()
        // Each call pops one queued start, so the loop empties the queue and later reads see only
        // the test's own starts.
        while (shadowOf(act).nextStartedActivityForResult != null) Unit // the notification permission request
        return act
    }
    /**
     * The text of every TextView in the settings page.
     */
    private fun texts(act: MainActivity) = views(act.settingsPage!!).mapNotNull { (it as? TextView)?.text?.toString() }
    private fun tap(act: MainActivity, text: String) {
        // Matches trimmed text, so labels padded at either end still match, then climbs to the
        // first clickable ancestor.
        var v = views(act.settingsPage!!).first { it is TextView && it.text.toString().trim() == text }
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    /**
     * Confirms, then idles so that work posted by the click has run.
     */
    private fun yes() { dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick(); shadowOf(android.os.Looper.getMainLooper()).idle() }
    /**
     * Clicks list entry i with the adapter's own view for that position.
     */
    private fun pick(i: Int) = dialog().listView.let { it.performItemClick(it.adapter.getView(i, null, it), i, i.toLong()) }
    private fun reel(code: String, watched: Boolean) = ReelCache(ctx).run {
        // Creates the folders first, then writes a one-character video file so the reel counts as
        // stored.
        videoFile(code).apply { parentFile!!.mkdirs() }.writeText("v")
        add(ReelItem(code, "u", "", 0, false, watched = watched))
    }

    @Test
    fun pagesOpenByNameAndAToggleRowWritesItsPref() {
        // Not set up: the activity only serves as the context of a standalone SettingsView.
        val act = Robolectric.buildActivity(MainActivity::class.java).get()
        val sv = SettingsView(act)
        for (page in listOf("look", "lang", "player", "download", "storage", "privacy", "backup", "help", "history")) {
            sv.openPage(page)
            assertEquals(page, sv.currentPage)
        }
        // An unknown name leaves currentPage null and shows the main page, which has Logout.
        sv.openPage("no-such-page")
        assertNull(sv.currentPage)
        assertTrue(views(sv).any { it is TextView && it.text == "Logout" })

        // reelpref opens SetupActivity in edit mode rather than a page.
        sv.openPage("reelpref")
        val started = shadowOf(act).nextStartedActivity
        assertEquals(SetupActivity::class.java.name, started.component!!.className)
        assertEquals("edit", started.getStringExtra("mode"))

        sv.openPage("player")
        // The first switch of the player page is "autoscroll" (off by default); a tap on its row flips it.
        val sw = views(sv).filterIsInstance<SwitchCompat>().first()
        (sw.parent as View).performClick()
        // autoscroll starts false, so one tap makes it true.
        assertTrue(act.getSharedPreferences("settings", 0).getBoolean("autoscroll", false))
    }

    @Test
    fun themeAndLanguageAreSavedAndLookReopensInThem() {
        val act = open("look")
        // Choosing a theme saves it, restarts on the look page and finishes this activity.
        tap(act, "Ocean Teal")
        assertEquals("ocean", ctx.getSharedPreferences("settings", 0).getString("theme", ""))
        val again = shadowOf(act).nextStartedActivity
        assertEquals("look", again.getStringExtra("spage"))
        assertTrue(act.isFinishing)
        // As the manifest declares MainActivity, that start is a new instance, not a new intent to this finishing one.
        assertEquals(0, again.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        assertNotEquals(ActivityInfo.LAUNCH_SINGLE_TOP, ctx.packageManager.getActivityInfo(again.component!!, 0).launchMode)
        tap(act, "App language")
        // Hinglish is stored as hi.
        tap(act, "Hinglish")
        assertEquals("hi", ctx.getSharedPreferences("settings", 0).getString("lang", ""))
        // Builds the restart intent as a new activity, which opens in the new theme and language.
        val look = Robolectric.buildActivity(MainActivity::class.java, shadowOf(act).nextStartedActivity).setup().get()
        assertTrue(texts(look).contains("Theme aur Bhasha"))
        assertTrue(texts(look).contains("✓ Ocean Teal"))
    }

    @Test
    fun mainPageShowsItsRowTitlesInTheChosenLanguage() {
        // hd is the language this test selects.
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("guest_done", true).putString("lang", "hd").apply()
        try {
            val act = Robolectric.buildActivity(MainActivity::class.java, Intent(ctx, MainActivity::class.java).putExtra("tab", 3)).setup().get()
            assertTrue(texts(act).containsAll(listOf("सेटिंग्स", "थीम और भाषा", "रील्स प्लेयर", "स्टोरेज", "बैकअप और रीस्टोर", "Insta Dark · हिन्दी")))
        } finally {
            Localizer.currentLanguage = "" // the language is static state: the next test starts in English
        }
    }

    @Test
    fun backupHoldsSettingsWithoutThePinAndRestoreBringsBackTheFlags() {
        reel("AAAAA", watched = true)
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("autoscroll", true).putString("pin", "p2:x").apply()
        val act = open("backup")
        val file = ByteArrayOutputStream()
        val uri = Uri.parse("content://picked/backup.json")
        // Whatever the app writes to the picked uri lands in this buffer.
        shadowOf(act.contentResolver).registerOutputStream(uri, file)
        tap(act, "Create backup file")
        val create = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        // Answering the create-document request with the uri is what makes the backup get written.
        shadowOf(act).receiveResult(create, Activity.RESULT_OK, Intent().setData(uri))
        val backup = JSONObject(file.toString("UTF-8"))
        assertEquals("8xInsta", backup.getString("app"))
        assertTrue(backup.getJSONObject("settings").getBoolean("autoscroll"))
        // The pin is left out of the backup.
        assertFalse(backup.getJSONObject("settings").has("pin"))
        assertTrue(backup.getJSONArray("reels").getJSONObject(0).getBoolean("watched"))

        // Rewrites the stored flags from an entry holding only a code and turns autoscroll off, so
        // the restore has something to bring back.
        ReelCache(ctx).updateFlags(org.json.JSONArray("[{\"code\":\"AAAAA\"}]"))
        ctx.getSharedPreferences("settings", 0).edit().putBoolean("autoscroll", false).apply()
        // Reading the uri returns the bytes just written.
        shadowOf(act.contentResolver).registerInputStreamSupplier(uri) { file.toByteArray().inputStream() }
        tap(act, "Restore from backup")
        val pick = shadowOf(act).nextStartedActivityForResult.intent
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        assertTrue(ReelCache(ctx).load().single().watched)
        assertTrue(ctx.getSharedPreferences("settings", 0).getBoolean("autoscroll", false))
        // After a restore the app reopens on the backup page.
        assertEquals("backup", shadowOf(act).nextStartedActivity.getStringExtra("spage"))
    }

    @Test
    fun storageShowsTheCountAndDeletesWatchedThenAllReels() {
        reel("AAAAA", watched = true)
        reel("BBBBB", watched = false)
        val act = open("storage")
        // The row shows the count of stored reels first.
        assertTrue(texts(act).any { it.startsWith("2 reels · ") })
        tap(act, "Delete watched reels")
        yes()
        assertFalse(ReelCache(ctx).videoFile("AAAAA").exists())
        // The count refreshes after the watched reel goes.
        assertTrue(texts(act).any { it.startsWith("1 reels · ") })
        tap(act, "Delete all reels")
        yes()
        assertFalse(ReelCache(ctx).videoFile("BBBBB").exists())
        assertEquals("All deleted", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun smartCleanerResetsTheOnlineWatchedListThePlayerReads() {
        OnlineSeen.add(ctx, "SEEN1")
        val act = open("storage")
        tap(act, "🧹  Smart cleaner")
        // Entry 4 of the cleaner list resets the online watched list.
        pick(4)
        yes()
        assertFalse(OnlineSeen.has(ctx, "SEEN1"))
        assertEquals("Reset done", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun historyListsTheRunsAndClears() {
        // 5 × 1,048,576 bytes is shown as 5 MB, and the tag:dance source is shown as #dance.
        DlHistory.add(ctx, "tag:dance", 3, 5L * 1_048_576)
        val act = open("storage")
        tap(act, "📜  Download history")
        assertTrue(texts(act).containsAll(listOf("Total: 3 reels · 5 MB", "#dance", "3 ⬇ · 5 MB")))
        tap(act, "Clear history")
        assertTrue(DlHistory.list(ctx).isEmpty())
        assertTrue(texts(act).contains("No downloads yet."))
    }

    @Test
    fun downloadChoiceIsStoredAndAFollowedCreatorIsRemoved() {
        Creators.add(ctx, Creators.C("77", "asha.dance", ""))
        val act = open("download")
        tap(act, "Video quality")
        // Entry 1 stores quality low, which the row shows as Data saver.
        pick(1)
        assertEquals("low", ctx.getSharedPreferences("settings", 0).getString("quality", ""))
        assertTrue(texts(act).contains("Data saver  ›"))
        (views(act.settingsPage!!).first { it is TextView && it.text == "@asha.dance" }.parent as ViewGroup).let { it.getChildAt(it.childCount - 1).performClick() }
        assertTrue(Creators.list(ctx).isEmpty())
        assertFalse(texts(act).contains("@asha.dance"))
    }

    @Test
    fun appLockIsSetThroughLockAndTurnedOffAfterVerify() {
        val act = open("privacy")
        tap(act, "App lock (PIN)")
        // With no PIN yet, the tap asks LockActivity to set one.
        val set = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals(LockActivity::class.java.name, set.component!!.className)
        assertEquals("set", set.getStringExtra("mode"))
        // LockActivity never runs here, so the PIN is stored directly before its result is
        // delivered.
        PinManager.set(act, "1234")
        shadowOf(act).receiveResult(set, Activity.RESULT_OK, null)
        assertTrue(texts(act).contains("Change PIN"))
        tap(act, "App lock (PIN)")
        // With a PIN set, the same row asks for verify first, and an OK result clears the PIN to
        // an empty string.
        val verify = shadowOf(act).nextStartedActivityForResult.intent
        assertEquals("verify", verify.getStringExtra("mode"))
        shadowOf(act).receiveResult(verify, Activity.RESULT_OK, null)
        assertEquals("", ctx.getSharedPreferences("settings", 0).getString("pin", null))
        assertFalse(texts(act).contains("Change PIN"))
    }

    @Test
    fun logoutWipesTheSessionAndOpensLogin() {
        com.melbevel.insta.Session.save(ctx, "c", "42", "sess", "t", "ua")
        val act = open("main")
        assertTrue(texts(act).contains("Logout"))
        // Switch opens LoginActivity without logging out.
        tap(act, "Switch")
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        tap(act, "Logout")
        assertEquals(LoginActivity::class.java.name, shadowOf(act).nextStartedActivity.component!!.className)
        // Logout removes the session, opens LoginActivity and finishes MainActivity.
        assertFalse(com.melbevel.insta.Session.loggedIn(ctx))
        assertTrue(act.isFinishing)
    }
}
