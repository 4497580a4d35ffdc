/*
 * texts gathers the visible labels of a view tree and shoot draws a laid-out view into a PNG file.
 * start chains them after bringing the app up: the launcher is resolved from the package manager,
 * built and given three seconds of looper time. Then at most one started activity is followed, and
 * the screen and any showing dialog are printed and captured before the backend stops.
 */
package cn.weldavik.e

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import java.io.File
import java.time.Duration

/**
 * The README's start command: `mvn -q test -Dtest=StartApp`. Starts the stand-in backend on this
 * machine, launches the manifest's launcher activity as a phone would, lets the welcome delay pass,
 * follows the activity it starts, and prints the screen that shows (activity, visible texts, any
 * dialog) with a PNG of it in target/screenshots. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    /**
     * The walk is depth first and stops at any view that is not VISIBLE, so text inside INVISIBLE
     * or GONE parents is skipped; buttons and edit fields are TextViews and are collected too.
     */
    private fun texts(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
    }

    private fun shoot(root: View, name: String) {
        // The bitmap takes the root's laid-out size; createBitmap throws for a width or height of
        // 0, so the view must have been laid out first.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val out = File("target/screenshots/$name.png")
        // The path is relative to the working directory, and mkdirs creates the folder when it is
        // missing.
        out.parentFile.mkdirs()
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.absolutePath}")
    }

    @Test
    fun start() {
        val backend = Backend().start()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage("cn.weldavik.e")
        // The !! fails when the package declares no launcher activity.
        val info = RuntimeEnvironment.getApplication().packageManager.resolveActivity(launcher, 0)!!
        @Suppress("UNCHECKED_CAST")
        var activity: Activity = Robolectric.buildActivity(
            Class.forName(info.activityInfo.name) as Class<Activity>, launcher).setup().get()
        // Three seconds of looper time lets the welcome screen's delayed start of the next screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Only one started activity is followed; anything that one starts in turn is not opened.
        val next = shadowOf(activity).nextStartedActivity
        if (next != null) {
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(
                Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val shown = mutableListOf<String>()
        texts(activity.window.decorView, shown)
        println("screen: ${activity.javaClass.name}")
        println("texts: $shown")
        shoot(activity.window.decorView, activity.javaClass.simpleName)
        // Only the most recent dialog is checked, and only while it is showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
            val inDialog = mutableListOf<String>()
            texts(dialog.window!!.decorView, inDialog)
            println("dialog: $inDialog")
            shoot(dialog.window!!.decorView, activity.javaClass.simpleName + "-dialog")
        }
        backend.stop()
    }
}
