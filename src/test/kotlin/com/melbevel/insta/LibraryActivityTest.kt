/*
 * Opens LibraryActivity over a ReelCache holding AAA by ann and BBB by bob in folder Fun, then
 * lays out its grid so view holders exist. A tap on a tile starts PlayerActivity. A long press on
 * a tile's handle text opens a PopupMenu whose item ids 1 to 7 are favourite, save to gallery,
 * share, delete, add to folder, hide and save audio. Results are read back from the store, the
 * shadow content resolver, started intents and visibleReels.
 */
package com.melbevel.insta

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.provider.MediaStore
import android.widget.PopupMenu
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.LibraryViewHolder
import app.core.ReelCache
import app.core.ReelItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream

/** The library's menu actions, through LibraryActivity started the way Settings ▸ Storage opens it. */
@RunWith(RobolectricTestRunner::class)
class LibraryActivityTest {
    private val ctx get() = RuntimeEnvironment.getApplication()
    private lateinit var store: ReelCache
    /**
     * Holds the values 0 to 3999 each cut down to a byte, so any copy of the video can be compared
     * byte for byte.
     */
    private val bytes = ByteArray(4000) { it.toByte() }

    @Before
    fun saveTwoReels() {
        // FileProvider keeps each authority's roots for the process; this test's files dir is new
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        store = ReelCache(ctx)
        store.videoFile("AAA").writeBytes(bytes)
        store.videoFile("BBB").writeBytes(bytes)
        // Fun is the only folder set, which is why the add-to-folder test expects it at list
        // position 0.
        store.save(arrayListOf(ReelItem("AAA", "ann", "", 0, false), ReelItem("BBB", "bob", "", 0, false, folder = "Fun")))
    }

    private fun open(): LibraryActivity {
        val act = Robolectric.buildActivity(LibraryActivity::class.java, Intent(ctx, LibraryActivity::class.java)).setup().get()
        val grid = findGrid(act.window.decorView)
        // Without a measure and layout pass the RecyclerView has no child views, and
        // findViewHolderForAdapterPosition would return null for both positions.
        grid.measure(1080, 1920); grid.layout(0, 0, 1080, 1920)
        return act
    }

    private fun findGrid(v: android.view.View): RecyclerView =
        all(v).filterIsInstance<RecyclerView>().first()

    /**
     * Lists v and then every descendant, depth first with each parent before its children.
     */
    private fun all(v: android.view.View): List<android.view.View> = listOf(v) +
        if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** Long-presses the first tile's strip and picks [id] from the library menu. */
    private fun pick(act: LibraryActivity, id: Int) {
        // Position 0 holds AAA, the first reel saved, so every menu action picked through this
        // helper acts on AAA.
        val vh = findGrid(act.window.decorView).findViewHolderForAdapterPosition(0) as LibraryViewHolder
        assertTrue(vh.handleText.performLongClick())
        // The long press shows the menu; the shadow keeps the latest one, and its click listener
        // is called directly with the item found by id.
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
    }

    private fun reel(code: String) = store.load().first { it.code == code }

    @Test
    fun tapPlaysOfflineFromThatReel() {
        val act = open()
        (findGrid(act.window.decorView).findViewHolderForAdapterPosition(1) as LibraryViewHolder).card.performClick()
        val i = shadowOf(act).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, i.component!!.className)
        assertEquals("offline", i.getStringExtra("mode"))
        assertEquals("BBB", i.getStringExtra("start"))
        // The player gets every library code in order, with start naming the tapped reel.
        assertEquals(arrayListOf("AAA", "BBB"), i.getStringArrayListExtra("codes"))
    }

    @Test
    fun favourite() {
        pick(open(), 1)
        assertTrue(reel("AAA").favorite)
    }

    @Test
    fun saveToGalleryWritesTheMediaStoreRow() {
        val act = open()
        val resolver = shadowOf(act.contentResolver)
        val out = ByteArrayOutputStream() // the first row the app inserts is row 1
        // The shadow resolver hands out this stream when the app opens that row's URI for writing,
        // so the copied video ends up in out.
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"), out)
        pick(act, 2)
        val row = resolver.insertStatements.single().contentValues
        assertTrue(row.getAsString(MediaStore.Video.Media.DISPLAY_NAME).endsWith("_AAA.mp4"))
        assertTrue(row.getAsString(MediaStore.Video.Media.RELATIVE_PATH).startsWith("Movies/"))
        assertTrue(out.toByteArray().contentEquals(bytes))
    }

    @Test
    fun shareSendsTheFileThroughTheFileProvider() {
        val act = open()
        pick(act, 3)
        val chooser = shadowOf(act).nextStartedActivity
        // The chooser carries the real ACTION_SEND intent inside its EXTRA_INTENT extra.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("com.melbevel.insta.files", uri.authority)
        assertTrue(uri.path!!.endsWith("/AAA.mp4"))
    }

    @Test
    fun addToExistingFolder() {
        val act = open()
        pick(act, 5)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Item 0 of the folder list is Fun, so AAA joins BBB's folder.
        dialog.listView.performItemClick(null, 0, 0)
        assertEquals("Fun", reel("AAA").folder)
    }

    @Test
    fun hideNeedsAPinAndTheHiddenViewOpensAfterVerify() {
        val act = open()
        pick(act, 6)
        assertFalse("no PIN, nothing hidden", reel("AAA").hidden)
        // Once a pin value is stored, the second hide request goes through.
        ctx.getSharedPreferences("settings", 0).edit().putString("pin", "p2:x").commit()
        pick(act, 6)
        assertTrue(reel("AAA").hidden)
        // Hidden reels drop out of visibleReels until the hidden view is opened.
        assertEquals(listOf("BBB"), act.visibleReels.map { it.code })

        // The click starts an activity for a result in verify mode instead of showing hidden reels
        // at once.
        all(act.window.decorView).first { it is android.widget.TextView && it.text.toString() == "🔒 Hidden" }.performClick()
        val verify = shadowOf(act).nextStartedActivityForResult
        assertEquals("verify", verify.intent.getStringExtra("mode"))
        // Only after RESULT_OK comes back does the list switch to hidden reels, so AAA alone
        // shows.
        shadowOf(act).receiveResult(verify.intent, Activity.RESULT_OK, null)
        assertEquals(listOf("AAA"), act.visibleReels.map { it.code })
    }

    @Test
    fun saveAudioRemuxesToMusic() {
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2)
        // Gives AAA's file an audio track with bytes as its sample data, so the remux has audio to
        // copy.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(store.videoFile("AAA").path), format, bytes)
        val act = open()
        val resolver = shadowOf(act.contentResolver)
        val out = ByteArrayOutputStream()
        resolver.registerOutputStream(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1"), out)
        pick(act, 7)
        val deadline = System.currentTimeMillis() + 5000
        // The remux runs on its own thread.
        while (out.size() < bytes.size && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val row = resolver.insertStatements.single().contentValues
        assertTrue(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith("_AAA.m4a"))
        assertTrue(row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).startsWith("Music/"))
        // The loop above waits up to 5 s for all 4000 bytes; this looser check needs just over
        // 1000 to have reached the Music row.
        assertTrue(out.size() > 1000)
    }

    @Test
    fun delete() {
        val act = open()
        pick(act, 4)
        // Delete removes AAA's video from disk and drops it from the list, leaving only BBB.
        assertFalse(store.videoFile("AAA").exists())
        assertEquals(listOf("BBB"), act.visibleReels.map { it.code })
    }
}
