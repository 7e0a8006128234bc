/*
 * A full-screen activity that hosts a single ReelPlayerView, built from the intent extras, with a
 * top bar drawn over it. The bar holds a back button and a title. Lifecycle callbacks are passed
 * on to the view: onResume calls onShow, onPause and onStop call onHide unless background audio is
 * enabled, and onDestroy calls release. When the user leaves while a reel is playing and the pip
 * preference is on, the activity switches to picture-in-picture and hides the bar.
 */
package com.melbevel.insta

import android.app.PictureInPictureParams
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.util.Rational
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

/** ReelPlayerView host karne wali Activity. */
class PlayerActivity : AppCompatActivity() {
    /**
     * Kept so the bar can be hidden and shown again when picture-in-picture changes.
     */
    private var bar: LinearLayout? = null
    private var view: ReelPlayerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Pal.load(this)
        T.load(this)
        // The screen stays on only while this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Missing extras fall back to mode "offline", source "reels" and fav false. start and
        // codes are passed on as null.
        val mode = intent.getStringExtra("mode") ?: "offline"
        // A FrameLayout draws its children in the order they are added, so the bar added after the
        // player sits on top of the video.
        val frame = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            addView(
                ReelPlayerView(
                    this@PlayerActivity, mode,
                    intent.getStringExtra("source") ?: "reels",
                    intent.getBooleanExtra("fav", false),
                    intent.getStringExtra("start"),
                    intent.getStringArrayListExtra("codes"),
                    topPad = dp(48)
                ).also { view = it },
                FrameLayout.LayoutParams(-1, -1)
            )
            val top = LinearLayout(this@PlayerActivity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(8), dp(10), dp(16), dp(6))
                val back = icon(this@PlayerActivity, R.drawable.i_back, 28, Color.WHITE).apply {
                    setPadding(dp(2), dp(2), dp(2), dp(2))
                    setOnClickListener { finish() }
                }
                addView(back)
                addView(tv(this@PlayerActivity, intent.getStringExtra("title") ?: "Reels", 20f, Color.WHITE, true).apply {
                    // The shadow keeps the white title readable over bright frames.
                    setShadowLayer(6f, 0f, 0f, Color.BLACK)
                }, LinearLayout.LayoutParams(-2, -2).apply { leftMargin = dp(10) })
            }
            addView(top, FrameLayout.LayoutParams(-1, -2, Gravity.TOP))
            bar = top
        }
        setContentView(frame)
    }

    /**
     * In picture-in-picture the activity is paused but still on screen, so it is not hidden here.
     * onStop then hides it once it is really gone, unless bgAudio is on. With bgAudio on, neither
     * callback hides the player, so audio continues.
     */
    override fun onPause() { super.onPause(); if (!isInPictureInPictureMode && !Prefs.bgAudio(this)) view?.onHide() }
    override fun onStop() { super.onStop(); if (!Prefs.bgAudio(this)) view?.onHide() }

    // Home/recents jaate hi PiP me mini player (Pref se).
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (!Prefs.pip(this)) return
        val v = view ?: return
        // Checked last: the preference and the view must exist before isPlaying is read.
        if (!v.isPlaying) return  // sirf chal rahi reel pe — paused/ended pe mini player nahi
        try {
            // The 9:16 ratio gives a portrait window. Exceptions such as IllegalStateException,
            // thrown where picture-in-picture is unsupported, are ignored and the activity simply
            // goes to the background.
            enterPictureInPictureMode(
                PictureInPictureParams.Builder().setAspectRatio(Rational(9, 16)).build()
            )
        } catch (_: Exception) {}
    }

    override fun onPictureInPictureModeChanged(inPip: Boolean, cfg: Configuration) {
        super.onPictureInPictureModeChanged(inPip, cfg)
        bar?.visibility = if (inPip) View.GONE else View.VISIBLE
        view?.setPip(inPip)
    }

    /**
     * onShow runs on every resume, including a return from picture-in-picture or from the
     * background.
     */
    override fun onResume() { super.onResume(); view?.onShow() }
    /**
     * The player is released before the activity finishes tearing down.
     */
    override fun onDestroy() { view?.release(); super.onDestroy() }
}
