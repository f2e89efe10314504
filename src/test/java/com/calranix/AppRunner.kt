/*
 * Robolectric test helpers: launch starts the launcher activity and follows the activities it
 * starts; waitUntil idles the main looper while background work runs; texts, draw and screenshot
 * read what a screen shows.
 */
package com.calranix

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as its launcher does and follows the activities it opens until one stays.
 */
object AppRunner {
    fun launch(): Activity {
        var activity: Activity = Robolectric.buildActivity(BangzuActivity::class.java).setup().get()
        while (true) {
            ShadowLooper.idleMainLooper()
            // Each activity gets one looper idle to start the next; the first that starts none is
            // returned, and the earlier ones stay created.
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                .setup().get()
        }
    }

    /** Runs the main looper until the condition holds (replies come from the network and background threads). */
    fun waitUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // The condition is checked before the deadline, so one already true returns at once; a
            // timeout throws IllegalStateException.
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            // The sleep gives background threads time to progress between idles.
            Thread.sleep(20)
        }
    }

    fun texts(view: View): List<String> = when {
        // A hidden or gone view hides its whole subtree, and blank texts are dropped.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The view as the screen draws it. */
    fun draw(view: View): Bitmap =
        Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }

    fun screenshot(activity: Activity, file: File) {
        file.outputStream().use { draw(activity.window.decorView).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
