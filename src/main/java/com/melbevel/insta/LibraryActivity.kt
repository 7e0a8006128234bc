package com.melbevel.insta

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.BaseActivity
import app.core.Localizer
import app.core.MultiTypeAdapter
import app.core.PinManager
import app.core.ReelCache
import app.core.ReelItem
import app.core.Theme
import app.core.ViewFactory

/**
 * The offline library (Settings ▸ Storage ▸ Open library): a 3-column grid of the saved reels,
 * Play all, and the 🔒 Hidden view, which opens only after the app-lock PIN (LockActivity
 * mode=verify). Every change made from a tile's menu ends in onResume(), which reloads the list.
 */
class LibraryActivity : BaseActivity() {
    lateinit var store: ReelCache

    /** The reels the grid shows: the visible ones, or only the hidden ones in the 🔒 view. */
    var visibleReels: List<ReelItem> = emptyList()

    /** Code of the tile last tapped. */
    var playerCode: String? = null

    /** True while the 🔒 Hidden view is open. */
    var showHidden = false

    private val adapter = MultiTypeAdapter(this, 0)
    private lateinit var title: TextView
    private lateinit var hiddenButton: TextView

    private val lockLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) { showHidden = true; onResume() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Theme.apply(this)
        Localizer.loadLanguage(this)
        store = ReelCache(this)
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Theme.background)
        }
        val bar = LinearLayout(this).apply {
            gravity = android.view.Gravity.CENTER_VERTICAL
            setPadding(dpInt(14), dpInt(12), dpInt(14), dpInt(8))
        }
        title = ViewFactory.textView(this, "", 18f, Theme.textPrimary, true)
        bar.addView(title, LinearLayout.LayoutParams(0, -2, 1f))
        hiddenButton = ViewFactory.clickableText(this, "🔒 " + Localizer.translate("Hidden", "Hidden"), false) { toggleHidden() }
        bar.addView(hiddenButton)
        bar.addView(ViewFactory.textButton(this, "▶ " + Localizer.translate("Sab chalao", "Play all"), true) { playReels(null) },
            LinearLayout.LayoutParams(-2, -2).apply { marginStart = dpInt(8) })
        root.addView(bar)
        val grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = adapter
        root.addView(grid, LinearLayout.LayoutParams(-1, 0, 1f))
        setContentView(root)
    }

    public override fun onResume() {
        super.onResume()
        visibleReels = if (showHidden) store.load().filter { it.hidden } else store.visible().filterIsInstance<ReelItem>()
        val label = if (showHidden) "🔒 " + Localizer.translate("Hidden", "Hidden") else Localizer.translate("Library", "Library")
        title.text = "$label (${visibleReels.size})"
        hiddenButton.text = if (showHidden) Localizer.translate("Sab dikhao", "Show all") else "🔒 " + Localizer.translate("Hidden", "Hidden")
        adapter.notifyDataSetChanged()
    }

    /** Opens the 🔒 view after the PIN is verified (no PIN set: nothing to verify), or closes it. */
    private fun toggleHidden() {
        if (showHidden) { showHidden = false; onResume(); return }
        if (!PinManager.enabled(this)) { showHidden = true; onResume(); return }
        lockLauncher.launch(Intent(this, LockActivity::class.java).putExtra("mode", "verify"))
    }

    /** Plays the shown reels offline in PlayerActivity, from [code] or from the first. */
    fun playReels(code: String?) {
        if (visibleReels.isEmpty()) {
            Toast.makeText(this, Localizer.translate("Library khaali hai", "Library is empty"), Toast.LENGTH_SHORT).show()
            return
        }
        startActivity(Intent(this, PlayerActivity::class.java)
            .putExtra("mode", "offline")
            .putExtra("start", code ?: visibleReels[0].code)
            .putStringArrayListExtra("codes", ArrayList(visibleReels.map { it.code })))
    }

    fun openInBrowser(url: String) {
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: Exception) { }
    }
}
