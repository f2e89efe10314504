package com.calranix

import com.calranix.ui.guide.GuideActivity
import org.junit.Assert.assertEquals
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
    }
}
