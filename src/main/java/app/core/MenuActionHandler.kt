/*
 * Runs one settings-menu action, chosen by the integer code given at construction, each time the
 * handler is invoked as a no-argument callback. Destructive actions are reached in two steps:
 * codes 20, 26 and the else branch show a confirm dialog whose callback is a new handler carrying
 * code 19, 25 or 27. In-memory state that other threads may touch is reset only while holding the
 * lock of SeenState.INSTANCE or Recommender.instance. Persistent state lives in the "ig_health",
 * "settings", "dl" and "session" preference files and in files under the activity's storage
 * directories.
 */
package app.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.melbevel.insta.LibraryActivity
import com.melbevel.insta.LoginActivity
import com.melbevel.insta.OnboardingActivity
import com.melbevel.insta.OnlineSeen
import com.melbevel.insta.SetupActivity
import com.melbevel.insta.Updater as CheckRunner
import core.Scheduler
import java.io.File
import java.util.LinkedHashSet
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.launch
import app.core.SharedTo

/**
 * The action code is fixed per instance, so each menu entry or confirm callback builds its own
 * handler.
 */
class MenuActionHandler(private val presenter: SettingsView, private val action: Int) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        when (action) {
            0 -> {
                // The two in-memory collections and the OnlineSeen store are cleared under one
                // lock, so code holding the same lock never sees one cleared without the others.
                synchronized(SeenState.INSTANCE) {
                    SeenState.seenOnlineCodes = LinkedHashSet<Any?>()
                    SeenState.seenPksCache = ArrayDeque<Any?>()
                    OnlineSeen.clear(presenter.activity)
                }
                val a = presenter.activity
                val sp = a.getSharedPreferences("ig_health", 0)
                // apply() writes asynchronously, so the toast can appear before the preferences
                // reach disk.
                sp.edit().clear().apply()
                presenter.showToast(Localizer.translate("Reset ho gaya", "Reset done"))
            }
            1 -> {
                val a = presenter.activity
                // Downloads are stopped before sign-out and the wipe, so no running download
                // writes into data that is being removed.
                ServiceControl.stopDownloads(a)
                AccountStore.signOut(a)
                wipe(a)
                a.startActivity(Intent(a, LoginActivity::class.java))
                // Finishing after starting the login screen keeps Back from returning to this
                // signed-out activity.
                a.finish()
                Unit
            }
            2 -> {
                try {
                    // Launching a document picker throws ActivityNotFoundException when no app can
                    // handle it; that case is ignored and nothing is shown.
                    presenter.activity.exportLauncher.launch("8xInsta-backup.json")
                } catch (e: Exception) {
                }
            }
            3 -> {
                try {
                    presenter.activity.importLauncher.launch(arrayOf("application/json", "text/plain", "*/*"))
                } catch (e: Exception) {
                }
            }
            4 -> {
                Scheduler.schedule(presenter.activity, true)
            }
            5 -> {
                val builder = AlertBuilder(presenter.activity)
                builder.P.message = Localizer.translate("Instagram app mein reel ka Share dabao > 8xInsta chuno. Reel khud download ho jayegi.", "In the Instagram app tap Share on a reel > pick 8xInsta. It downloads by itself.")
                builder.setPositiveButton("OK", null)
                builder.show()
            }
            6 -> {
                val a = presenter.activity
                val i = Intent(presenter.activity, OnboardingActivity::class.java).putExtra("again", true)
                a.startActivity(i)
            }
            7 -> {
                CheckRunner.run(presenter.activity, true)
            }
            8 -> {
                ContactsSource.open(presenter.activity, true)
            }
            9 -> {
                val builder = AlertBuilder(presenter.activity).setTitle("\uD83D\uDCE2 8xInsta")
                // A missing notice falls back to "", so the dialog then opens with an empty
                // message.
                val noticeText = presenter.activity.getSharedPreferences("settings", 0).getString("notice_last", "") ?: ""
                builder.P.message = noticeText
                builder.setPositiveButton("OK", null)
                builder.show()
            }
            10 -> {
                val act = presenter.activity
                // The flag is cleared before the coroutine starts, so the share flow begins with
                // pending unset; lifecycleScope cancels the share if the activity is destroyed.
                SharedTo.pending = false
                act.lifecycleScope.launch { shareApk(act, "") }
            }
            11 -> {
                val act = presenter.activity
                // Unlike code 10, this also clears the stored package name and shares a translated
                // promo text with a link appended.
                SharedTo.pending = false
                SharedTo.packageName = ""
                val text = Localizer.translate(
                    "\uD83D\uDD25 *8xInsta* – Reels bina internet ke! \uD83D\uDCF2\n\n✅ Ek tap mein 50, 100 ya 200 reels download\n\uD83C\uDFB6 Bhojpuri, \uD83D\uDE02 Funny, \uD83D\uDE4F Bhakti, \uD83D\uDCDA Study aur bahut kuch\n✈ Bina internet, bina buffering dekho\n\uD83D\uDCAF Bilkul free\n\n⬇ Abhi download karo \uD83D\uDC47\n",
                    "\uD83D\uDD25 *8xInsta* – Reels without internet! \uD83D\uDCF2\n\n✅ Download 50, 100 or 200 reels in one tap\n\uD83C\uDFB6 Bhojpuri, \uD83D\uDE02 Funny, \uD83D\uDE4F Bhakti, \uD83D\uDCDA Study and more\n✈ Watch offline, no buffering\n\uD83D\uDCAF Completely free\n\n⬇ Download now \uD83D\uDC47\n"
                ) + "https://downloads.example/app/"
                act.lifecycleScope.launch { shareApkWithText(act, text) }
            }
            12 -> {
                val act = presenter.activity
                try {
                    val i = Intent("android.intent.action.VIEW", Uri.parse("https://downloads.example"))
                    act.startActivity(i)
                } catch (e: Exception) {
                }
            }
            13 -> {
                val file = File(presenter.activity.filesDir, "crash.txt")
                // Only the first 3000 characters of a saved crash file are included; with no file,
                // nothing is appended.
                val crashContent = if (file.exists()) "\n\n--- " + file.readText().take(3000) else ""
                val version = presenter.appVersion()
                val androidVersion = android.os.Build.VERSION.RELEASE
                
                val ring = Logger.instance
                // The log lines are joined under the logger's lock so a concurrent writer cannot
                // change the list mid-join.
                val logs = synchronized(ring) {
                    Logger.lines.joinToString("\n")
                }
                val displayLogs = if (logs.isEmpty()) Localizer.translate("Log khali hai. Pehle ek baar download try karo.", "Log is empty. Try a download first.") else logs
                
                val sp = presenter.activity.getSharedPreferences("ig_health", 0)
                // Only "ig_health" keys starting with "f_" are reported, stripped of that prefix
                // and sorted; for example keys "f_b", "x", "f_a" become "a" then "b", each passed
                // through DispatchFunction before being joined with newlines.
                val tracks = sp.all.keys.filter { k ->
                    k.startsWith("f_", false) }.map { k ->
                    k.removePrefix("f_") }.sorted().joinToString("\n", transform = DispatchFunction(presenter.activity, 2) as (String) -> CharSequence)
                
                // The report is the header line, the logs, the auto-heal section and then the
                // crash text, in that order.
                val fullReport = "8xInsta v$version · Android $androidVersion\n$displayLogs\n--- auto-heal ---\n$tracks" + crashContent
                
                val clipboard = presenter.activity.getSystemService("clipboard") as ClipboardManager
                val clip = ClipData.newPlainText("8xInsta log", fullReport)
                clipboard.setPrimaryClip(clip)
                
                val toast = Toast.makeText(presenter.activity, Localizer.translate("Log copy ho gaya. Chat mein paste karke bhejo", "Log copied. Paste it in chat"), Toast.LENGTH_LONG)
                toast.show()
            }
            14 -> {
                val builder = AlertBuilder(presenter.activity)
                builder.P.message = Localizer.translate("Home screen par khali jagah daba ke rakho > Widgets > 8xInsta chuno.", "Long-press an empty spot on your home screen > Widgets > pick 8xInsta.")
                builder.setPositiveButton("OK", null)
                builder.show()
            }
            15 -> {
                presenter.activity.getSharedPreferences("dl", 0).edit().remove("history").apply()
                // The history page is rebuilt right away so it no longer lists the removed
                // entries.
                presenter.buildHistoryPage()
            }
            16 -> {
                presenter.buildLanguagePage()
            }
            17 -> {
                // Setting the flag to false is what the toast describes as showing the Reels tab
                // tips again.
                presenter.activity.getSharedPreferences("settings", 0).edit().putBoolean("hint_reels", false).apply()
                presenter.showToast(Localizer.translate("Reels tab kholne par tips dikhengi", "Tips will show on the Reels tab"))
            }
            18 -> {
                val a = presenter.activity
                val i = Intent(presenter.activity, SetupActivity::class.java).putExtra("mode", "edit")
                a.startActivity(i)
            }
            19 -> {
                val recommender = Recommender.instance
                val a1 = presenter.activity
                // Loading the state, clearing both recent lists and deleting the cache file all
                // happen under the recommender's lock, so other holders of that lock never see a
                // half-reset state.
                synchronized(recommender) {
                    recommender.loadState(a1)
                    Recommender.recentScores.clear()
                    Recommender.recentItems.clear()
                    Recommender.cacheFile(a1).delete()
                }
                presenter.showToast(Localizer.translate("Reset ho gaya \u2713", "Reset \u2713"))
            }
            20 -> {
                val msg = Localizer.translate("Feed ne jo seekha hai (pasand ke creators, tags) wo mit jayega. Karein?", "Forget what the feed learned (liked creators, tags)?")
                // The reset itself runs only if the user confirms, through a handler with code 19.
                presenter.showConfirm(msg, MenuActionHandler(presenter, 19))
            }
            21 -> {
                val customDataDir = presenter.activity
                customDataDir.openLock("verify", MenuResultHandler(presenter, 8))
            }
            22 -> {
                presenter.activity.startActivity(Intent(presenter.activity, LibraryActivity::class.java))
            }
            23 -> {
                val a = presenter.activity
                val cache = ReelCache(a)
                // The counts are taken once, before the dialog opens, so the labels do not change
                // while it is shown.
                val oldItems = cache.countWatchedBefore(3)
                val oldWeekItems = cache.countWatchedBefore(7)
                // An age of 0 days is used for the option labelled as all watched reels.
                val totalOldItems = cache.countWatchedBefore(0)
                
                val cacheDir = a.cacheDir
                val mediaDir = File(cacheDir, "media")
                val walkTopDown = mediaDir.walkTopDown()
                val filteredWalk = walkTopDown.filter { it.isFile }
                
                var totalSizeBytes = 0L
                // Sizes of all regular files anywhere under cache/media are summed; when the
                // folder is absent, no entry passes the isFile filter and the total stays 0.
                for (file in filteredWalk) {
                    totalSizeBytes += file.length()
                }
                
                // Integer division rounds down to whole MiB, so 5,500,000 bytes shows as 5 MB.
                val playCacheSize = totalSizeBytes / 1048576L
                val options = arrayOf<CharSequence>(
                    Localizer.translate("3 din se purani dekhi hui reels (" + oldItems + ")", "Watched reels older than 3 days (" + oldItems + ")"),
                    Localizer.translate("7 din se purani dekhi hui reels (" + oldWeekItems + ")", "Watched reels older than 7 days (" + oldWeekItems + ")"),
                    Localizer.translate("Saari dekhi hui reels (" + totalOldItems + ")", "All watched reels (" + totalOldItems + ")"),
                    Localizer.translate("Online play cache saaf karo (" + playCacheSize + " MB)", "Clear online play cache (" + playCacheSize + " MB)"),
                    Localizer.translate("Online 'dekh li' list reset karo", "Reset the online 'watched' list")
                )
                val builder = AlertBuilder(a).setTitle(Localizer.translate("\uD83E\uDDF9 Kya saaf karein? (favourite kabhi delete nahi hongi)", "\uD83E\uDDF9 What to clean? (favourites are never deleted)"))
                // The click listener is given the same cache and presenter that produced the
                // counts.
                val dialogAction = DialogClickListener(6, cache, presenter)
                val params = builder.P
                params.items = options
                params.itemClickListener = dialogAction
                builder.show()
            }
            24 -> {
                presenter.buildHistoryPage()
            }
            25 -> {
                val deletedCount = ReelCache(presenter.activity).deleteWatched()
                presenter.showToast("$deletedCount " + Localizer.translate("reels delete hui", "reels deleted"))
                // The stats are refreshed after the toast so the shown numbers reflect the
                // deletion.
                presenter.refreshStats()
            }
            26 -> {
                val msg = Localizer.translate("Dekhi hui reels delete karein? Favourite bachi rahengi.", "Delete watched reels? Favourites stay.")
                presenter.showConfirm(msg, MenuActionHandler(presenter, 25))
            }
            27 -> {
                val ctx = presenter.activity
                
                val extDir = ctx.getExternalFilesDir(null)
                // Internal files storage is used when the external files directory is unavailable
                // and null comes back.
                val baseDir = extDir ?: ctx.filesDir
                
                val sp = ctx.getSharedPreferences("session", 0)
                var currentUid = sp.getString("uid", "")
                if (currentUid == null) currentUid = ""
                
                // A null or empty stored uid maps to the "guest" folder, so signed-out reels go
                // under reels/guest.
                val finalUid = if (currentUid.length == 0) "guest" else currentUid
                val reelDir = File(baseDir, "reels/$finalUid")
                reelDir.mkdirs()
                
                File(reelDir, "index.json")
                // listFiles() returns null on an I/O error, so the loop is guarded; only direct
                // entries of the folder are deleted, and each delete result is ignored.
                val deletedFiles = reelDir.listFiles()
                if (deletedFiles != null) {
                    for (file in deletedFiles) {
                        file.delete()
                    }
                }
                presenter.showToast(Localizer.translate("Sab delete ho gaya", "All deleted"))
                // The stats are refreshed so the counts drop after the wipe.
                presenter.refreshStats()
            }
            else -> {
                // Any code not matched above, including 28, lands here and asks for confirmation
                // before running code 27.
                val msg = Localizer.translate("Saari offline reels delete karein?", "Delete all offline reels?")
                presenter.showConfirm(msg, MenuActionHandler(presenter, 27))
            }
        }
    }
}
