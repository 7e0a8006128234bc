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
 * The app's hosts are served by the stand-in server (stubs/server), started here on a free
 * loopback port, unless -Dinsta.stub already names a server.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRun {
    @Test
    fun start() {
        val stub = if (System.getProperty("insta.stub") == null) standin.StandIn.start() else null
        println("stand-in: " + System.getProperty("insta.stub"))
        val app = RuntimeEnvironment.getApplication()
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
        var activity: Activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
        val seconds = System.getProperty("seconds")?.toLongOrNull() ?: 5
        repeat(seconds.toInt() * 10) { ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS) }
        // Follow the activities the app started on its own (a gate such as Welcome or Lock)
        var next = shadowOf(activity).peekNextStartedActivity()
        while (next != null && next.component != null && next.component!!.packageName == app.packageName) {
            println("started: ${next.component!!.className} ${next.extras?.keySet()?.associateWith { next!!.extras!!.get(it) } ?: ""}")
            @Suppress("UNCHECKED_CAST")
            val c = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(c, next).setup().get()
            ShadowLooper.idleMainLooper(Duration.ofSeconds(seconds).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS)
            next = shadowOf(activity).peekNextStartedActivity()
            if (next?.component?.className == c.name) break
        }
        println("screen: ${activity.javaClass.name}")
        val root = activity.window.decorView
        texts(root, 0)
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

    private fun texts(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) println("  ".repeat(depth.coerceAtMost(12)) + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), depth + 1)
    }
}
