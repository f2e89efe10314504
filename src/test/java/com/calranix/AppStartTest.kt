/*
 * Launch tests that read results from the screen. The first checks that a plain start ends on the
 * guide with its page dots. The second signs in first and checks the main screen's bottom tab
 * labels by their colours.
 */
package com.calranix

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import com.calranix.storage.Preference
import com.calranix.ui.MainActivity
import com.calranix.ui.guide.GuideActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start in its host: prints the screen reached and its texts, and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {
    @Test
    fun firstLaunchLandsOnTheGuide() {
        val activity = AppRunner.launch()
        println("Activity: ${activity.javaClass.name}")
        println("Texts: ${AppRunner.texts(activity.window.decorView)}")
        AppRunner.screenshot(activity, File("target/screen.png"))
        assertEquals(GuideActivity::class.java, activity.javaClass)
        // three dots show on the page, the first page's told apart from the others
        val centres = dots(activity)
        assertEquals(3, centres.size)
        // Counts of the first and second dot colours among the three: [1, 2] means the first dot
        // differs and the other two match, as in [accent, grey, grey].
        assertEquals(listOf(1, 2), listOf(centres.count { it == centres[0] }, centres.count { it == centres[1] }))
    }

    /** The colours at the centres of the page dots, as the screen shows them, left to right. */
    private fun dots(activity: Activity): List<Int> {
        val indicator = activity.findViewById<View>(R.id.indicator)
        val at = IntArray(2).also { indicator.getLocationInWindow(it) }
        val shot = AppRunner.draw(activity.window.decorView)
        // One row of pixels across the whole window, at the indicator's vertical centre.
        val row = (0 until shot.width).map { shot.getPixel(it, at[1] + indicator.height / 2) }
        val runs = mutableListOf<IntRange>()
        // Runs of adjacent pixels that differ from the row's first pixel, which is taken as
        // background; dots one diameter apart form separate runs.
        row.indices.filter { row[it] != row[0] }.forEach { x -> if (runs.lastOrNull()?.last == x - 1) runs[runs.size - 1] = runs.last().first..x else runs += x..x }
        // Each run is sampled at its middle, away from anti-aliased edges.
        return runs.map { row[(it.first + it.last) / 2] }
    }

    @Test
    fun signedInLaunchShowsTheMainScreensTabsReadable() {
        TestServer.signIn()
        Preference.firstIn()
        val main = AppRunner.launch()
        AppRunner.screenshot(main, File("target/main.png"))
        assertEquals(MainActivity::class.java, main.javaClass)
        val bar = main.findViewById<BottomNavigationView>(R.id.nav_view)
        // The bar's background is read at pixel (1, 1) of its own drawing.
        val background = AppRunner.draw(bar).getPixel(1, 1)
        val labels = (0 until bar.menu.size()).map { label(bar.findViewById(bar.menu.getItem(it).itemId))!!.currentTextColor }
        // every label reads against the bar (contrast at least 3:1), and the selected one is told apart
        labels.forEach { assertTrue(ColorUtils.calculateContrast(ColorUtils.compositeColors(it, background), background) >= 3.0) }
        // The first tab is expected to be selected and the other two to look alike.
        assertNotEquals(labels[0], labels[1])
        assertEquals(labels[1], labels[2])
    }

    /** The label a tab shows (each tab holds a second, hidden one for its other state). */
    private fun label(v: View): TextView? = if (v is TextView && v.isShown) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { label(g.getChildAt(it)) } }
}
