/*
 * Checks the home dashboard, the quick-entry grid, scanning a code and the project map inside
 * MainActivity. home signs in, sets the current project in Preference before launching, and
 * returns the main activity with the home fragment, found as the nav host's primary fragment.
 * WorkRunner.held is set before each test and cleared after, so the flag never carries into
 * another test. Project changes are made by writing Preference, and the dashboard and title are
 * expected to follow them.
 */
package com.calranix.home

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.amap.api.maps2d.MapView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.calranix.AppRunner
import com.calranix.AppRunner.waitUntil
import com.calranix.R
import com.calranix.TestServer
import com.calranix.base.SZApplication
import com.calranix.storage.Preference
import com.calranix.ui.MainActivity
import com.calranix.ui.breakpoint.BreakPointActivity
import com.calranix.ui.credit.CreditActivity
import com.calranix.ui.daily.DailyReportActivity
import com.calranix.ui.future.FutureActivity
import com.calranix.ui.gis.GISActivity
import com.calranix.ui.gis.GISFragment
import com.calranix.ui.health.HealthActivity
import com.calranix.ui.home.HomeFragment
import com.calranix.ui.labor.LaborActivity
import com.calranix.ui.notice.NoticeActivity
import com.calranix.ui.progress.ProgramProgressActivity
import com.calranix.ui.quality.QualityInspectionActivity
import com.calranix.ui.roster.RosterActivity
import com.calranix.ui.safety.SafetyInspectionActivity
import com.calranix.ui.study.StudyActivity
import com.calranix.ui.warning.WarningActivity
import com.calranix.WorkRunner
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zbar.lib.CaptureActivity
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The home dashboard, scanning a code, the project map. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {
    /**
     * A getter, so the instance is read afresh on each use.
     */
    private val app get() = SZApplication.instance

    @Before
    fun holdWork() {
        WorkRunner.held = true
    }

    @After
    fun clearWork() {
        WorkRunner.held = false
    }

    private fun home(): Pair<MainActivity, HomeFragment> {
        TestServer.signIn()
        // firstIn runs before the project fields are set, and all of them are set before the
        // launch, so home starts on project 1.
        Preference.firstIn()
        Preference.projectName = "Riverside Residential Phase 1"
        Preference.projectCityCode = "320100"
        Preference.projectID = 1
        val main = AppRunner.launch() as MainActivity
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The home is the primary fragment of the nav host's child manager. The cast fails if
        // another tab is shown.
        return main to host.childFragmentManager.primaryNavigationFragment as HomeFragment
    }

    private fun text(home: HomeFragment, id: Int) = home.requireView().findViewById<TextView>(id).text.toString()

    /**
     * True once all six dashboard fields have text, which needs every dashboard request to have
     * answered.
     */
    private fun filled(home: HomeFragment) = listOf(R.id.text_weather, R.id.announce_content, R.id.text_progress,
        R.id.text_labor_total, R.id.safe_rectified_rate, R.id.quality_rectified_rate).all { text(home, it).isNotEmpty() }

    @Test
    fun dashboardLoadsRefreshesAndFollowsTheProject() {
        val (_, home) = home()
        // The warning total arrives with the rest, so both are waited on together.
        waitUntil { filled(home) && text(home, R.id.warning_total) == "Total: 5" }
        assertEquals("Riverside Residential Phase 1", text(home, R.id.title))
        assertEquals("All teams attend the morning briefing at the gate.", text(home, R.id.announce_content))
        assertEquals("3" + app.getString(R.string.staff_unit), text(home, R.id.text_labor_total))
        assertEquals("300", text(home, R.id.text_days_delay))
        // These three fields are cleared so that the refresh below must fill them again.
        listOf(R.id.text_weather, R.id.announce_content, R.id.text_progress).forEach { home.requireView().findViewById<TextView>(it).text = "" }
        val refresh = home.requireView().findViewById<SwipeRefreshLayout>(R.id.ptr_layout)
        // SwipeRefreshLayout keeps its listener in the private field mListener. It is read here by
        // reflection to start a refresh as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The spinner is already off right after the call, before the reloaded data is checked.
        assertFalse(refresh.isRefreshing)
        waitUntil { filled(home) }
        // Writing the project into Preference must be enough for the shown home to switch: the
        // title changes and the delay no longer shows 300.
        Preference.projectName = "Hillside Office Tower"
        Preference.projectCityCode = "310000"
        Preference.projectID = 2
        waitUntil { text(home, R.id.title) == "Hillside Office Tower" && text(home, R.id.text_days_delay) != "300" }
    }

    @Test
    fun aProjectChangeWhileHomeIsHiddenShowsOnItsReturn() {
        val errors = mutableListOf<Throwable>()
        // Rx errors that reach no subscriber go to this handler and are collected. The finally
        // block resets the plugins so the handler does not outlive the test.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            val (main, _) = home()
            val tabs = main.findViewById<BottomNavigationView>(R.id.nav_view)
            // With the me tab shown, the home is out of view when the project changes.
            tabs.selectedItemId = R.id.navigation_me
            ShadowLooper.idleMainLooper()
            Preference.projectName = "Hillside Office Tower"
            Preference.projectID = 2
            ShadowLooper.idleMainLooper()
            // Real time passes for background work, and the looper is idled again so its results
            // are posted before the home returns.
            Thread.sleep(1500)
            ShadowLooper.idleMainLooper()
            tabs.selectedItemId = R.id.navigation_home
            ShadowLooper.idleMainLooper()
            val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            assertEquals("Hillside Office Tower", text(host.childFragmentManager.primaryNavigationFragment as HomeFragment, R.id.title))
            // The change made while home was hidden must raise no Rx error.
            assertEquals(emptyList<Throwable>(), errors)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun quickEntryGridOpensEachModule() {
        val (main, home) = home()
        val grid = home.requireView().findViewById<RecyclerView>(R.id.quickEntryRecyclerView)
        val screens = listOf(DailyReportActivity::class, ProgramProgressActivity::class, WarningActivity::class, LaborActivity::class,
            FutureActivity::class, NoticeActivity::class, SafetyInspectionActivity::class, QualityInspectionActivity::class,
            HealthActivity::class, StudyActivity::class, RosterActivity::class, FutureActivity::class, FutureActivity::class,
            BreakPointActivity::class, CreditActivity::class)
        // There are 15 entries, each opening the screen at its index, and three of them open
        // FutureActivity.
        assertEquals(screens.size, grid.adapter!!.itemCount)
        screens.forEachIndexed { i, screen ->
            if (i == 10) grid.scrollBy(grid.width, 0)
            grid.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            // nextStartedActivity takes each intent off the queue, so the next click's intent is
            // the one read next.
            assertEquals(screen.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun scanOpensTheScannedLinkAndADeniedCameraPointsToSettings() {
        val (main, home) = home()
        // With the camera granted, the scan menu starts the scanner straight away, for a result.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(main).clickMenuItem(R.id.action_scan)
        val scan = shadowOf(main).nextStartedActivityForResult
        // The scanner is built from that intent. The code is typed into its edit field and
        // confirmed with button1.
        val scanner = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        scanner.findViewById<EditText>(android.R.id.edit).setText("https://example.com/site/1")
        scanner.findViewById<Button>(android.R.id.button1).performClick()
        // The scanner's result is passed back to the main activity, which must open the scanned
        // link with ACTION_VIEW.
        shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("https://example.com/site/1", open.dataString)

        // With the camera denied, the scan menu asks for the permission instead.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        shadowOf(main).clickMenuItem(R.id.action_scan)
        val ask = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), ask.requestedPermissions.toList())
        // Answering "denied" must make the app show a dialog with the never-ask-again message.
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        ShadowLooper.idleMainLooper()
        assertEquals(app.getString(R.string.permission_never_ask_again), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun projectMapShowsProjectsSearchesAndSwitchesTheCurrentOne() {
        val (main, home) = home()
        app.onLogin()
        // After onLogin, WorkRunner runs the sync until the Project table holds two rows.
        WorkRunner.runUntil { WorkRunner.rows("Project") == 2 }
        // Location and storage are granted so the map screen opens without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)
        // Tapping the home title starts the map activity, which is built here from its intent.
        home.requireView().findViewById<TextView>(R.id.title).performClick()
        val gis = Robolectric.buildActivity(GISActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = gis.supportFragmentManager.findFragmentByTag("GISFragment") as GISFragment
        val map = fragment.requireView().findViewById<MapView>(R.id.map_view).map
        // At first only the current project's marker is shown, and the camera centres near its
        // latitude.
        assertEquals(listOf("Riverside Residential Phase 1"), map.mapScreenMarkers.map { it.title })
        assertEquals(32.04, map.cameraPosition.target.latitude, 0.001)
        // Typing a query moves the camera to the matching project.
        fragment.requireView().findViewById<EditText>(R.id.edit_query).setText("Hillside")
        assertEquals(121.47, map.cameraPosition.target.longitude, 0.001)
        val other = map.mapScreenMarkers.single { it.title == "Hillside Office Tower" }
        // Tapping the found marker's info window makes it the current project, so both Preference
        // and the home title change.
        fragment.getInfoContents(other).performClick()
        assertEquals(2, Preference.projectID)
        ShadowLooper.idleMainLooper()
        assertEquals("Hillside Office Tower", text(home, R.id.title))
        // Five seconds of looper time let the map screen finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertTrue(gis.isFinishing)
    }
}
