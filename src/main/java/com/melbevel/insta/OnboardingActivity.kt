/*
 * Runs the first-run intro as three swipeable slides, built entirely in code, with a language chip
 * above them, a dot indicator and one wide button below. The button moves forward one page, or on
 * the last page calls done(), which sends the user on or simply closes. A page-change callback
 * keeps the button label and dots in step with the pager. Picking a language saves it, reloads T
 * and rebinds the slides, the chip and the button, so every visible text switches without
 * recreating the activity.
 */
package com.melbevel.insta

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

// First-run intro slides with a language picker. When started with the
// "again" extra it just closes at the end.
class OnboardingActivity : AppCompatActivity() {

    /**
     * img is a drawable resource id; hi and en each pair a title with its body, and binding hands
     * them together to T.t.
     */
    private data class Slide(val img: Int, val hi: Pair<String, String>, val en: Pair<String, String>)

    /**
     * The order here is the page order, and its size drives the item count, the number of dots and
     * the last-page check in the button and in setBtn.
     */
    private val slides = listOf(
        Slide(R.drawable.logo,
            "8xInsta mein swagat hai" to
                "Apne Instagram account se login karo. Password sirf Instagram ke page par jata hai.",
            "Welcome to 8xInsta" to
                "Log in with your own Instagram. Your password only goes to Instagram's page."),
        Slide(R.drawable.i_download_f,
            "Ek click, 500 tak reels" to
                "Reels tab, Explore, #hashtag ya kisi bhi @user ki reels search karo aur 50 se 500 tak ek saath download karo.",
            "One tap, up to 500 reels" to
                "Search Reels, Explore, #hashtags or any @user and download 50 to 500 at once."),
        Slide(R.drawable.i_reels_f,
            "Bina internet, bina rukawat" to
                "Offline swipe karo. Double-tap ❤, long-press 2x, auto-scroll, gallery mein save, sab kuch.",
            "No internet, no buffering" to
                "Swipe offline. Double-tap ❤, hold for 2x, auto-scroll, save to gallery and more."),
    )

    /**
     * These three are assigned in onCreate before setBtn, drawDots or the language dialog use
     * them; touching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var pager: ViewPager2
    private lateinit var dots: LinearLayout
    private lateinit var btn: TextView

    override fun onCreate(b: Bundle?) {
        super.onCreate(b)
        val c = this
        // Loaded before any view is built or any T.t text is looked up below.
        Pal.load(c); T.load(c)
        window.statusBarColor = Color.BLACK
        window.navigationBarColor = Color.BLACK

        val root = LinearLayout(c).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.BLACK)
            setPadding(0, dp(c, 20), 0, dp(c, 24))
        }

        val langRow = LinearLayout(c).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
            setPadding(dp(c, 16), 0, dp(c, 16), 0)
        }
        root.addView(langRow)

        pager = ViewPager2(c).apply { adapter = SlideAdapter() }
        // Height 0 with weight 1 gives the pager all the height left over after the language row,
        // the dots and the button.
        root.addView(pager, LinearLayout.LayoutParams(-1, 0, 1f))

        dots = LinearLayout(c).apply { orientation = LinearLayout.HORIZONTAL; gravity = Gravity.CENTER }
        root.addView(dots, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(c, 20) })

        // Starts with no text; setBtn fills it in. With three slides, taps on pages 0 and 1
        // advance, and a tap on page 2 calls done().
        btn = pill(c, "", true) {
            if (pager.currentItem < slides.size - 1) pager.currentItem = pager.currentItem + 1
            else done()
        }
        root.addView(btn, LinearLayout.LayoutParams(-1, -2).apply { leftMargin = dp(c, 24); rightMargin = dp(c, 24) })

        setContentView(root)

        // Language picker chip — reflects the active language live and applies on tap.
        fun drawLang(row: LinearLayout, act: OnboardingActivity) {
            // drawLang calls itself after each choice, so clearing the row first keeps a single
            // chip.
            row.removeAllViews()
            val c = act
            row.addView(chip(c, "🌐 " + T.name(c) + "  ▾", true) {
                val ls = T.langs
                val items = ls.map { if (it.native == it.name) it.native else "${it.native}  (${it.name})" }.toTypedArray()
                // Gives -1 when the saved code matches no entry, which leaves no item checked in
                // the dialog.
                val idx = T.langs.indexOfFirst { it.code == Prefs.lang(act) }
                AlertDialog.Builder(act)
                    .setTitle("Language / भाषा")
                    .setSingleChoiceItems(items, idx) { d, which ->
                        Prefs.setS(act, "lang", T.langs[which].code)
                        T.load(act)
                        d.dismiss()
                        drawLang(row, act)                 // label updates instantly
                        act.pager.adapter?.notifyDataSetChanged()
                        act.setBtn()
                    }
                    .show()
            })
        }

        drawLang(langRow, this)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(pos: Int) { setBtn(); drawDots(pos) }
        })
        // Sets the label and dots for the first page directly instead of waiting for the callback.
        setBtn(); drawDots(0)
    }

    private fun setBtn() {
        // True only on the final page; with three slides, that is currentItem 2.
        val hi = pager.currentItem >= slides.size - 1
        btn.text = when {
            !hi -> T.t("Aage", "Next")
            // On the last page the label depends on whether a session exists, matching the screen
            // done() will open.
            Session.loggedIn(this) -> T.t("Shuru karo", "Let's go")
            else -> T.t("Instagram se login karo", "Log in with Instagram")
        }
    }

    private fun drawDots(sel: Int) {
        dots.removeAllViews()
        val c = this
        for (i in slides.indices) {
            dots.addView(View(c).apply {
                // The selected dot is drawn as a 22dp gradient pill, and the others as 8dp grey
                // dots.
                background = if (i == sel) gradientBg(dpf(c, 4f)) else round(0xFF444444.toInt(), dpf(c, 4f))
            }, LinearLayout.LayoutParams(dp(c, if (i == sel) 22 else 8), dp(c, 8)).apply {
                leftMargin = dp(c, 4); rightMargin = dp(c, 4)
            })
        }
    }

    private fun done() {
        // Saved before either branch, so reopening the intro also counts as onboarded.
        Prefs.setB(this, "onboarded", true)
        // Opened again with the "again" extra → just close, don't re-route to login/main.
        if (intent.getBooleanExtra("again", false)) { finish(); return }
        startActivity(Intent(this,
            if (Session.loggedIn(this)) MainActivity::class.java else LoginActivity::class.java))
        finish()
    }

    inner class SlideAdapter : RecyclerView.Adapter<SlideVH>() {
        override fun onCreateViewHolder(p: ViewGroup, t: Int) = SlideVH(LinearLayout(p.context))
        override fun getItemCount() = slides.size
        override fun onBindViewHolder(h: SlideVH, pos: Int) {
            val s = slides[pos]
            h.img.setImageResource(s.img)
            // Both branches set the background, padding and tint, so a recycled holder never keeps
            // the styling of a different slide.
            if (s.img == R.drawable.logo) {
                // The real logo shows as-is, full colour, no circle/tint.
                h.img.background = null
                h.img.setPadding(0, 0, 0, 0)
                h.img.imageTintList = null
            } else {
                // Other icons are tinted white on a gradient circle.
                h.img.background = gradientBg(dpf(this@OnboardingActivity, 44f))
                h.img.setPadding(dp(this@OnboardingActivity, 38), dp(this@OnboardingActivity, 38),
                    dp(this@OnboardingActivity, 38), dp(this@OnboardingActivity, 38))
                h.img.imageTintList = ColorStateList.valueOf(Color.WHITE)
            }
            h.title.text = T.t(s.hi.first, s.en.first)
            h.body.text = T.t(s.hi.second, s.en.second)
        }
    }

    inner class SlideVH(val root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val img = ImageView(this@OnboardingActivity)
        val title = tv(this@OnboardingActivity, "", 26f, Color.WHITE, true).apply { gravity = Gravity.CENTER }
        val body = tv(this@OnboardingActivity, "", 16f, 0xFFBBBBBB.toInt()).apply {
            gravity = Gravity.CENTER; setLineSpacing(0f, 1.25f)
        }
        init {
            root.orientation = LinearLayout.VERTICAL
            root.gravity = Gravity.CENTER
            root.setPadding(dp(this@OnboardingActivity, 32), 0, dp(this@OnboardingActivity, 32), 0)
            // Pages fill the whole pager because ViewPager2 rejects pages that don't match its
            // size.
            root.layoutParams = ViewGroup.LayoutParams(-1, -1)
            root.addView(img, LinearLayout.LayoutParams(dp(this@OnboardingActivity, 150), dp(this@OnboardingActivity, 150)).apply {
                bottomMargin = dp(this@OnboardingActivity, 36)
            })
            root.addView(title)
            root.addView(body, LinearLayout.LayoutParams(-1, -2).apply { topMargin = dp(this@OnboardingActivity, 14) })
        }
    }
}
