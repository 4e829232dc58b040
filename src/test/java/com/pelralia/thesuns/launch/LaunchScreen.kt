/*
 * Boots the whole app under Robolectric to show its first screen. launch starts BackendStub and
 * MqttHost, finds the launcher activity in the manifest, builds it to resumed and drains the main
 * looper. It then prints the decor view and each showing dialog through dump, and draws them all
 * into one PNG. main runs the class through JUnitCore, so it can run without a test runner.
 */
package com.pelralia.thesuns.launch

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import com.pelralia.thesuns.testing.MqttHost
import stubs.server.BackendStub

/**
 * Starts the program as a person would: the stand-ins of the backend, the broker and the devices,
 * then the LAUNCHER activity of the manifest, under Robolectric, and prints the visible views with their ids and texts (dialogs on top too) and writes
 * target/screen.png. Not run by a plain `mvn test` (its name does not end in Test); the README
 * gives its command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchScreen {

    @Test
    fun launch() {
        // Started before any activity exists, so they are running when the app first uses them.
        BackendStub.start()
        MqttHost.start()
        val app = RuntimeEnvironment.getApplication()
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest of ${app.packageName}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().get()
        // Lets posted work such as dialogs run, so the dump and the picture show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("== ${app.javaClass.simpleName} -> ${cls.simpleName} (${root.width}x${root.height})")
        dump(root, 1)
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }
        for (dialog in dialogs) {
            println("== dialog ${dialog.javaClass.simpleName}")
            dump(dialog.window!!.decorView, 1)
        }

        // The screen.png system property overrides the path, and a relative path resolves against
        // the working directory.
        val out = File(System.getProperty("screen.png", "target/screen.png"))
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        root.draw(canvas)
        for (dialog in dialogs) {
            val top = dialog.window!!.decorView
            canvas.save()
            // Dialog windows are not inside the activity's decor view, so each is drawn over it,
            // centred by the size difference. For example, a 1080 px root and an 800 px dialog
            // give an x offset of 140.
            canvas.translate((root.width - top.width) / 2f, (root.height - top.height) / 2f)
            top.draw(canvas)
            canvas.restore()
        }
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${out.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        // A view that is not visible is skipped together with its whole subtree.
        if (v.visibility != View.VISIBLE) return
        // Ids of 0 or below have no entry name, and runCatching turns a failed lookup into null.
        val id = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.toString()
        // Views with neither an id nor text are left out of the print, but their children are
        // still visited one level deeper.
        if (text != null || id != null) {
            println("  ".repeat(depth) + v.javaClass.simpleName + (id?.let { " #$it" } ?: "") + (text?.let { " \"$it\"" } ?: ""))
        }
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(LaunchScreen::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            // The exit code is 0 only when the run had no failures.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
