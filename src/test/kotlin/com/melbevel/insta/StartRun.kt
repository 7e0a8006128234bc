package com.melbevel.insta

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts App and an activity under Robolectric, lets the main looper
 * run, prints the texts on screen and writes target/screen.png.
 *   -Dstart=<Activity class, default: the manifest's launcher>  -Dextras=key=value,key=value
 *   -Dseconds=<main-looper time, default 5>
 *   -Dsteps="Text|back|type:words|page:https://…|signin:1001:sess-asha|wait:10" what a user does next, in order:
 *     tap the view (or the row holding it) whose text or description is Text, press Back, type into the
 *     focused field, let the web view report a page, sign in on the login page, wait (seconds).
 *     "tab:N" taps the Nth icon of MainActivity's bottom bar, "hold:Text" long-presses (Text also
 *     picks an item of the popup menu on screen, or a row of a dialog's list), "home" leaves the
 *     app with the Home key and "reopen" comes back to it, "services" runs the services the app
 *     started since (created and started, as Android would), "alarms" fires the alarms the app has
 *     set, as if their time had come, "again" starts the started activity once more with the same
 *     intent, "copy:text" puts text on the clipboard and gives the window its focus back (as coming
 *     back from another app). "touch:tap|double|press|lift|swipe": a finger on the middle of the
 *     screen (press holds it down until lift; swipe moves it up). "icon:N" taps the Nth of the icons
 *     listed after each screen (clickable views with no text; -1 the last), "holdicon:N" long-presses
 *     it. "pick:path" answers the file picker just sent with that file, "pickcancel" cancels it.
 *     The screen is printed after each step.
 * The app's hosts are served by the stand-in server (stubs/server), started here on a free
 * loopback port, unless -Dinsta.stub already names a server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @Test
    fun start() {
        // Frames only as the clock moves on, ten a second: an endless animation (the setup wizard's
        // bubbles) would otherwise move the clock itself and never let the looper be idle.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
        // The host has no video decoders: pass-through ones let the reels play.
        app.core.Codecs.install()
        val stub = if (System.getProperty("insta.stub") == null) standin.StandIn.start() else null
        println("stand-in: " + System.getProperty("insta.stub"))
        val app = RuntimeEnvironment.getApplication()
        // The phone is on WiFi with internet (Robolectric's default network names its transports only).
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)!!
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        val name = System.getProperty("start").orEmpty().ifEmpty {
            val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            app.packageManager.queryIntentActivities(main, 0).firstOrNull()?.activityInfo?.name
                ?: error("the manifest has no launcher activity yet: name one with -Dstart=")
        }
        val cls = Class.forName(if (name.contains('.')) name else "${app.packageName}.$name")
        val intent = Intent(app, cls)
        System.getProperty("extras").orEmpty().split(',').filter { it.contains('=') }.forEach {
            val (k, v) = it.split('=', limit = 2)
            when {
                v.toIntOrNull() != null -> intent.putExtra(k, v.toInt())
                v == "true" || v == "false" -> intent.putExtra(k, v.toBoolean())
                else -> intent.putExtra(k, v)
            }
        }
        @Suppress("UNCHECKED_CAST")
        stack.add(Robolectric.buildActivity(cls as Class<Activity>, intent).setup() to null)
        val seconds = System.getProperty("seconds")?.toLongOrNull() ?: 5
        idle(seconds)
        follow(seconds)
        show()
        for (step in System.getProperty("steps").orEmpty().split('|').filter { it.isNotBlank() }) {
            println("step: $step")
            val activity = stack.last().first.get()
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            val root = dialog?.window?.decorView ?: activity.window.decorView
            val web = { all(activity.window.decorView).filterIsInstance<android.webkit.WebView>().first() }
            when {
                step == "back" -> if (dialog != null) dialog.onBackPressed()
                    else (activity as? androidx.activity.ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressed()
                step.startsWith("type:") -> (root.findFocus() as? android.widget.EditText
                    ?: all(root).filterIsInstance<android.widget.EditText>().first { it.isShown }).setText(step.substring(5))
                step.startsWith("page:") -> web().let { shadowOf(it).webViewClient.onPageFinished(it, step.substring(5)) }
                step.startsWith("signin:") -> step.split(':').let { (_, id, session) -> standin.LoginPage.signIn(web(), id, session) }
                step.startsWith("wait:") -> idle(step.substring(5).toLong())
                step == "home" -> stack.last().first.userLeaving().pause().stop()
                step == "reopen" -> stack.last().first.restart().resume()
                step == "services" -> generateSequence { shadowOf(activity.application).nextStartedService }.forEach {
                    println("service: ${it.component?.className} ${it.extras?.keySet()?.associateWith { k -> it.extras!!.get(k) } ?: ""}")
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildService(Class.forName(it.component!!.className) as Class<android.app.Service>, it).create().startCommand(0, 1)
                }
                step.startsWith("copy:") -> {   // copied in another app, then back to this one
                    activity.getSystemService(android.content.ClipboardManager::class.java)!!.setPrimaryClip(android.content.ClipData.newPlainText("", step.substring(5)))
                    activity.onWindowFocusChanged(true)
                }
                step == "alarms" -> shadowOf(activity.getSystemService(android.app.AlarmManager::class.java)).let { am ->
                    am.scheduledAlarms.forEach { println("alarm: ${it.operation}"); am.fireAlarm(it) }   // their time has come
                }
                step == "again" -> {   // the start intent once more: a second share, a second widget tap
                    stack.last().first.pause().stop()
                    @Suppress("UNCHECKED_CAST")
                    stack.add(Robolectric.buildActivity(cls as Class<Activity>, Intent(intent)).setup() to null)
                }
                step == "widget" || step.startsWith("widget:") -> {
                    // The home-screen widget as the launcher shows it; "widget:Text" taps its button.
                    val w = ReelsWidget.views(activity).apply(activity.applicationContext, android.widget.FrameLayout(activity))
                    println("home-screen widget:"); texts(w, 1)
                    if (step.startsWith("widget:")) all(w).first { (it as? TextView)?.text?.contains(step.substring(7)) == true }.performClick()
                }
                step.startsWith("tab:") -> (activity as MainActivity).nav.getChildAt(step.substring(4).toInt()).performClick()
                step.startsWith("icon:") || step.startsWith("holdicon:") -> icons().let { l -> step.substringAfter(':').toInt().let { l[if (it < 0) l.size + it else it - 1] } }
                    .let { if (step.startsWith("hold")) it.performLongClick() else it.performClick() }
                step.startsWith("pick:") || step == "pickcancel" -> {   // the system's file picker answers the intent just sent
                    val (asker, request) = picker ?: error("no file picker was opened")
                    shadowOf(asker).receiveResult(request.intent, if (step == "pickcancel") Activity.RESULT_CANCELED else Activity.RESULT_OK,
                        if (step == "pickcancel") null else Intent().setData(android.net.Uri.fromFile(File(step.substring(5)).absoluteFile)))
                }
                step.startsWith("touch:") -> touch(activity.window.decorView, step.substring(6))
                menu().any { it.title.toString() == step } -> {   // an item of the popup menu on screen
                    val p = popup()!!
                    val item = menu().first { it.title.toString() == step }
                    p.dismiss(); shadowOf(p).onMenuItemClickListener.onMenuItemClick(item)
                }
                else -> {
                    val text = step.removePrefix("hold:")
                    // The dialog's views first, then the activity's
                    val views = all(root) + if (dialog != null) all(activity.window.decorView) else emptyList()
                    val v = views.firstOrNull { it.isShown && ((it as? TextView)?.text?.toString()?.trim() == text || it.contentDescription?.toString() == text) }
                        ?: views.firstOrNull { it.isShown && (it as? TextView)?.text?.contains(text) == true }
                        ?: error("nothing on screen reads \"$text\"")
                    var c: View = v
                    val hold = step.startsWith("hold:")
                    val able = { x: View -> if (hold) x.isLongClickable else x.isClickable }
                    while (!able(c) && c.parent is View && (hold || c.parent !is android.widget.AdapterView<*>)) c = c.parent as View
                    val list = (c.parent as? android.widget.AdapterView<*>)?.takeIf { !able(c) }   // a row of a list
                    if (list != null) list.getPositionForView(c).let { list.performItemClick(c, it, list.getItemIdAtPosition(it)) }
                    else if (hold) c.performLongClick() else c.performClick()
                }
            }
            idle(2)
            follow(1)
            show()
        }
        val root = stack.last().first.get().window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2280, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 2280)
        val bmp = Bitmap.createBitmap(1080, 2280, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File(System.getProperty("screenshot") ?: "target/screen.png")
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
        stub?.stop(0)
    }

    /** The app's activities, top last, each with the request that started it for a result. */
    private val stack = mutableListOf<Pair<org.robolectric.android.controller.ActivityController<Activity>, org.robolectric.shadows.ShadowActivity.IntentForResult?>>()

    private fun idle(seconds: Long) = repeat(seconds.toInt() * 10) {
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); Thread.sleep(2)
    }

    /**
     * Starts the activities the app started on its own (a gate such as Welcome or Lock) and drops
     * the finished ones, handing their result back to the one that asked for it.
     */
    private fun follow(seconds: Long) {
        var started = 0
        while (stack.isNotEmpty() && started < 8) {
            val (controller, request) = stack.last()
            val top = controller.get()
            val next = shadowOf(top).nextStartedActivityForResult
            val singleTop = next?.intent?.component?.className == top.javaClass.name && (next!!.intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 ||
                top.packageManager.getActivityInfo(next.intent.component!!, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)
            if (singleTop) {
                println("new intent: ${next!!.intent.extras?.keySet()?.associateWith { next.intent.extras!!.get(it) } ?: ""}")
                controller.newIntent(next.intent)
                idle(seconds)
            } else if (next != null && next.intent.component?.packageName == top.packageName) {
                println("started: ${next.intent.component!!.className} ${next.intent.extras?.keySet()?.associateWith { next.intent.extras!!.get(it) } ?: ""}")
                @Suppress("UNCHECKED_CAST")
                val c = Class.forName(next.intent.component!!.className) as Class<Activity>
                controller.pause()
                val below = stack.size
                stack.add(Robolectric.buildActivity(c, next.intent).setup() to next.takeIf { it.requestCode >= 0 })
                controller.stop()
                // One that finished as it started the next (Welcome, the setup wizard) is gone, and
                // a new task (FLAG_ACTIVITY_CLEAR_TASK) ends all the others.
                if (next.intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                    stack.subList(0, below).onEach { (it.first.get() as Activity).finish(); it.first.stop().destroy() }.clear()
                } else if (top.isFinishing) { controller.destroy(); stack.removeAt(below - 1) }
                started++
                idle(seconds)
            } else if (next != null) {
                println("sent: ${next.intent}")
                picker = top to next
            } else if (top.isFinishing && stack.size > 1) {
                stack.removeAt(stack.size - 1)
                println("finished: ${top.javaClass.name}")
                controller.pause()
                val under = stack.last().first
                if (request != null) shadowOf(under.get()).receiveResult(request.intent, shadowOf(top).resultCode, shadowOf(top).resultIntent)
                if (under.get().isFinishing) continue
                under.restart().resume()
                controller.stop().destroy()
                idle(1)
            } else return
        }
    }

    /** The last intent sent out of the app for a result (a file picker), with the activity that sent it. */
    private var picker: Pair<Activity, org.robolectric.shadows.ShadowActivity.IntentForResult>? = null

    /** The shown views a finger can tap that hold no text or description (icons), the dialog's first. */
    private fun icons(): List<View> = listOfNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView,
        stack.last().first.get().window.decorView).flatMap { all(it) }.filter { v ->
        v.isShown && (v.isClickable || v.isLongClickable) && v.getGlobalVisibleRect(android.graphics.Rect()) && v.contentDescription.isNullOrEmpty() &&
            all(v).none { (it as? TextView)?.text?.isNotBlank() == true }
    }

    private fun show() {
        val activity = stack.last().first.get()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("screen: ${activity.javaClass.name}" + (if (activity.isFinishing) " (finished)" else "") + (if (activity.isInPictureInPictureMode) " (picture-in-picture)" else "") + (if (dialog != null) " + dialog" else ""))
        texts(activity.window.decorView, 0)
        dialog?.window?.decorView?.let { texts(it, 0) }
        menu().forEach { println("  menu: " + it.title) }
        icons().forEachIndexed { i, v -> IntArray(2).also { v.getLocationOnScreen(it) }.let { println("  icon ${i + 1}: ${v.javaClass.simpleName} ${v.width}x${v.height} @${it[0]},${it[1]}") } }
        org.robolectric.shadows.ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()) }
    }
    private var toast: android.widget.Toast? = null
    private fun popup() = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()?.takeIf { shadowOf(it).isShowing }
    private fun menu() = popup()?.menu?.let { m -> (0 until m.size()).map { m.getItem(it) } }.orEmpty()

    private fun touch(root: View, kind: String) {
        val x = root.width / 2f; val y = root.height / 2f; val t = android.os.SystemClock.uptimeMillis()
        fun ev(a: Int, down: Long, at: Long, dy: Float = 0f) = root.dispatchTouchEvent(android.view.MotionEvent.obtain(t + down, t + at, a, x, y + dy, 0))
        val (d, u, m) = Triple(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP, android.view.MotionEvent.ACTION_MOVE)
        when (kind) {
            "tap" -> { ev(d, 0, 0); ev(u, 0, 50) }
            "double" -> { ev(d, 0, 0); ev(u, 0, 50); ev(d, 120, 120); ev(u, 120, 170) }
            "press" -> ev(d, 0, 0)
            "lift" -> ev(u, 0, 0)
            "swipe" -> { ev(d, 0, 0, y / 2); for (i in 1..6) ev(m, 0, i * 16L, y / 2 - i * y / 6); ev(u, 0, 112, -y / 2) }
        }
    }

    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println("  ".repeat(depth.coerceAtMost(12)) + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), depth + 1)
    }
}
