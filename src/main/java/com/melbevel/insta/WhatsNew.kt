/*
 * Shows a bottom-sheet list of release notes at most once per installed version code, unless the
 * caller forces it. It compares the installed version code with a long stored under
 * "whatsnew_seen" in the "settings" preferences, records the new code, and stays silent on a fresh
 * install. When it does show, it builds the sheet in code: a handle bar, a title, one emoji row
 * per entry from items(), and a dismiss button, all inside a ScrollView.
 */
package com.melbevel.insta

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

/** After each APK update, shows a bilingual "what's new" sheet once. It self-guards
 *  (first run never shows, only on version bumps) unless forced. */
object WhatsNew {

    // Add a line here with every release; first install is silenced by the guard below.
    private fun items(): List<Pair<String, String>> = listOf(
        "🔒" to T.t(
            "Ab updates secure HTTPS se aate hain, aur nayi website par install ki poori madad hai.",
            "Updates now come over secure HTTPS, and there's a new website with install help."),
        "✨" to T.t(
            "Online reels ab repeat nahi hongi. Har refresh par nayi reels.",
            "Online reels no longer repeat. Fresh reels on every refresh."),
        "🏠" to T.t(
            "Home tab tez aur smooth, naya top bar aur offline screen.",
            "Faster, smoother Home tab with a new top bar and offline screen."),
        "📤" to T.t(
            "Settings > Share 8xInsta: link ya APK file seedha bhejo.",
            "Settings > Share 8xInsta: send the link or the APK file."),
        "🖼" to T.t(
            "Picture-in-Picture: Home button dabao, reel chhoti window mein chalti rahegi.",
            "Picture-in-Picture: press Home and the reel keeps playing in a small window."),
        "🎧" to T.t(
            "Background audio: screen band karke bhi awaaz suno (Settings > Reels player).",
            "Background audio: keep listening with the screen off (Settings > Reels player)."),
        "⏭" to T.t(
            "Chhoti aur paid reels skip karne ka option (Settings > Download).",
            "Option to skip short and paid reels (Settings > Download)."),
        "🧹" to T.t(
            "Storage cleaner aur download history (Settings > Storage).",
            "Storage cleaner and download history (Settings > Storage)."),
        "🌙" to T.t(
            "Night download aur widget ab Android 12+ par bhi theek chalenge.",
            "Night download and the widget now work properly on Android 12+."),
        "📢" to T.t(
            "Zaroori khabar ab seedha app mein aayegi.",
            "Important news now shows right inside the app."),
    )

    /**
     * With force set, the stored value is neither checked nor updated, so a forced showing does
     * not change when the sheet next appears on its own.
     */
    fun maybe(act: AppCompatActivity, force: Boolean = false) {
        val prefs = act.getSharedPreferences("settings", Context.MODE_PRIVATE)
        // If the package lookup throws, nothing is shown and nothing is recorded.
        val info = try {
            act.packageManager.getPackageInfo(act.packageName, 0)
        } catch (e: Exception) { return }
        // API 28+ reads longVersionCode; older devices widen the deprecated int versionCode, so
        // both compare against the stored long the same way.
        val code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode else @Suppress("DEPRECATION") info.versionCode.toLong()

        // A missing key reads as 0, so any positive code counts as unseen. Example: stored 41,
        // installed 42 means 41 < 42, so the code stores 42 and carries on; the next launch sees
        // 42 >= 42 and returns.
        val seen = prefs.getLong("whatsnew_seen", 0L)
        if (!force) {
            if (seen >= code) return       // already seen this version
            // The code is recorded before the fresh-install check, so a first install marks its
            // own version as seen and only a later, higher code shows the sheet.
            prefs.edit().putLong("whatsnew_seen", code).apply()
            // brand-new install: never show, just record
            if (info.firstInstallTime == info.lastUpdateTime) return
        }

        val ctx: Context = act
        val dialog = BottomSheetDialog(ctx)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(ctx, 22), dp(ctx, 18), dp(ctx, 22), dp(ctx, 22))
            background = round(Pal.bg, dpf(ctx, 24f))
        }
        // A 40×5 rounded bar, centred horizontally, sits above the title.
        root.addView(View(ctx).apply { background = round(Pal.border, dpf(ctx, 3f)) },
            LinearLayout.LayoutParams(dp(ctx, 40), dp(ctx, 5)).apply { gravity = Gravity.CENTER_HORIZONTAL })
        root.addView(tv(ctx, T.t("v${info.versionName} mein naya kya hai",
            "What's new in v${info.versionName}"), 21f, Pal.text, true).apply {
            typeface = Typeface.create("sans-serif-black", Typeface.BOLD)
        }, lp(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 14, ctx))

        // Each pair becomes one horizontal row, with a 42×42 rounded emoji tile on the left and
        // the text beside it.
        for ((emoji, text) in items()) {
            root.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(0, dp(ctx, 9), 0, dp(ctx, 9))
                addView(tv(ctx, emoji, 20f, Pal.text).apply {
                    gravity = Gravity.CENTER
                    background = round(Pal.surface, dpf(ctx, 12f))
                }, LinearLayout.LayoutParams(dp(ctx, 42), dp(ctx, 42)))
                // A width of 0 with weight 1 gives the text whatever width the tile and the 14dp
                // margin leave, so long lines wrap instead of pushing the row wider.
                addView(tv(ctx, text, 14.5f, Pal.text),
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply { leftMargin = dp(ctx, 14) })
            })
        }
        // The click handler captures dialog, which is why the dialog is created before any of the
        // content.
        root.addView(pill(ctx, T.t("Badhiya 👍", "Great 👍"), true) { dialog.dismiss() },
            lp(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, ctx))

        dialog.setContentView(ScrollView(ctx).apply { addView(root) })
        // Colour 0 makes the sheet's own container transparent, so the rounded background of root
        // shows its corners.
        dialog.window?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.setBackgroundColor(0)
        dialog.show()
    }
}
