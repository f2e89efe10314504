/*
 * Tests the Me section against the test server through the Screens helpers. Those helpers sign in,
 * start and follow activities, wait for text, settle background work and make direct calls. The
 * tests cover the Me tab and about dialog, the attendance calendar, manual clock-in against the
 * site polygon, point history and its paging, and fence-driven clock in and out with their sounds.
 * One test shadows AMap's GeoFenceClient with FenceRecorder to read which fences the app sets.
 * Checks on attendance read the server's records for today through today(). Screens.close runs
 * after every test.
 */
package com.calranix.me

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.fence.GeoFenceClient
import com.amap.api.location.AMapLocation
import com.amap.api.location.DPoint
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.WorkRunner
import com.calranix.base.SZApplication
import com.calranix.storage.Preference
import com.calranix.study.Screens
import com.calranix.study.onBigServer
import com.calranix.ui.me.AttendanceManualFragment
import com.calranix.ui.me.MeActivity
import com.calranix.ui.me.UpdateDialogFragment
import com.calranix.utils.GeoFenceManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo
import org.robolectric.shadows.util.DataSource
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MeTest {
    @After
    fun close() = Screens.close()

    private val app get() = SZApplication.instance

    /**
     * The action string in key_action picks which Me screen MeActivity shows.
     */
    private fun open(action: String) = Screens.start(MeActivity::class.java, Intent(app, MeActivity::class.java).putExtra("key_action", action))

    /** Today's attendance records of the signed-in user on the server, by check type (1 in, 2 out). */
    private fun today(type: Int): Int {
        // Counts only today's records for project 1 of the signed-in user.
        val list = Screens.call("GET", "api/attendance/record/list?projectId=1&attendanceDate=${LocalDate.now()}").getJSONArray("data")
        return (0 until list.length()).count { list.getJSONObject(it).getInt("checkType") == type }
    }

    @Suppress("UNCHECKED_CAST")
    private fun marks(view: CalendarView) =
        (CalendarView::class.java.getDeclaredField("schemes").apply { isAccessible = true }.get(view) as Map<String, Calendar>)

    private fun tapDay(view: CalendarView, day: LocalDate) {
        // DayOfWeek values run from 1 for Monday to 7 for Sunday, so % 7 gives a Sunday-first
        // grid. For a month starting on Sunday, day 10 is cell 9: column 2, row 1.
        val cell = day.withDayOfMonth(1).dayOfWeek.value % 7 + day.dayOfMonth - 1
        val x = (cell % 7 + 0.5f) * view.width / 7
        val y = (cell / 7 + 0.5f) * view.height / 6
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        Screens.settle()
    }

    @Test
    fun meTabShowsTheUserAndOpensInfoServiceAndAbout() {
        Screens.signedIn("13800000001")
        val main = AppRunner.launch()
        // Selecting the nav item switches the main screen to the Me tab.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        val root = main.window.decorView
        Screens.waitText(root, "ID: liming")
        assertEquals("v1.0", root.findViewById<TextView>(R.id.version).text.toString())
        assertEquals("13800000001", root.findViewById<TextView>(R.id.textPhone).text.toString())
        assertEquals("Riverside Residential Phase 1", root.findViewById<TextView>(R.id.textProject).text.toString())
        AppRunner.waitUntil { Screens.rank(1) != null }
        // Settling inside the wait lets the points text update between polls until it matches the
        // server's rank for user 1.
        AppRunner.waitUntil { Screens.settle(); root.findViewById<TextView>(R.id.text_point).text.toString() == "${Screens.rank(1)!!.points}" }

        root.findViewById<View>(R.id.layout_server).performClick()
        assertEquals("tel:01000000000", shadowOf(main).nextStartedActivity.data.toString())

        root.findViewById<View>(R.id.layout_user).performClick()
        val info = Screens.follow(main).window.decorView
        AppRunner.waitUntil { Screens.settle(); info.findViewById<TextView>(R.id.text_department).text.toString() == "Project Management" }
        assertEquals("Project manager", info.findViewById<TextView>(R.id.text_position).text.toString())

        root.findViewById<View>(R.id.layout_about).performClick()
        val about = Screens.follow(main) as FragmentActivity
        // With the installed version lowered to 0.9, the server's release counts as newer, so the
        // update dialog appears.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "0.9"
        about.findViewById<View>(R.id.checkUpdate).performClick()
        AppRunner.waitUntil { about.supportFragmentManager.findFragmentByTag("update") != null }
        Screens.settle()
        val dialog = about.supportFragmentManager.findFragmentByTag("update") as UpdateDialogFragment
        assertEquals("First release of the site app.", dialog.requireView().findViewById<TextView>(R.id.content_tv).text.toString())
    }

    @Test
    fun aboutSaysLatestWhenTheServerIsNotNewer() {
        Screens.signedIn("13800000001")
        // With the version at 1.0.0 the server's release is not newer, so the app toasts and shows
        // no dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.0"
        val about = open("INTENT_ACTION_ABOUT")
        about.findViewById<View>(R.id.checkUpdate).performClick()
        AppRunner.waitUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.version_is_last) }
        assertEquals(null, about.supportFragmentManager.findFragmentByTag("update"))
    }

    @Test
    fun attendanceCalendarMarksDaysAndShowsADaysRecords() {
        Screens.signedIn("13900000004")
        val activity = open("INTENT_ACTION_ATTENDANCE")
        val root = activity.window.decorView
        val calendar = root.findViewById<CalendarView>(R.id.calendarView)
        val now = LocalDate.now()
        // The header shows the month as yyyy-MM.
        assertEquals(now.toString().substring(0, 7), root.findViewById<TextView>(R.id.text_day).text.toString())
        Screens.waitText(root, "Clock in")

        val day = now.minusDays(1)
        // When yesterday falls in last month, the calendar is stepped back first so its cell is on
        // screen.
        if (day.month != now.month) root.findViewById<View>(R.id.img_left).performClick()
        val key = day.toString().replace("-", "")
        AppRunner.waitUntil { Screens.settle(); marks(calendar)[key] != null }
        // Yesterday's record is marked with the "normal" scheme.
        assertEquals("normal", marks(calendar)[key]!!.scheme)
        // The month's records are still being stored: the list keeps observing today's records, which would redraw it
        // empty after the tap.
        WorkRunner.settle()
        tapDay(calendar, day)
        Screens.waitText(root, "08:00")
        Screens.waitText(root, "18:00")

        root.findViewById<View>(R.id.img_left).performClick()
        val earlier = day.minusMonths(1)
        // One step left from yesterday's month shows the month before it, and marks for that month
        // load.
        assertEquals(earlier.toString().substring(0, 7), root.findViewById<TextView>(R.id.text_day).text.toString())
        AppRunner.waitUntil { Screens.settle(); marks(calendar).keys.any { it.startsWith(earlier.toString().substring(0, 7).replace("-", "")) } }
        root.findViewById<View>(R.id.img_right).performClick()
        assertEquals(day.toString().substring(0, 7), root.findViewById<TextView>(R.id.text_day).text.toString())

        shadowOf(activity).clickMenuItem(R.id.action_rule)
        Screens.waitText(root, "Attendance rules")
    }

    @Test
    fun manualClockInChecksTheFixAgainstTheSitePolygon() {
        Screens.signedIn("13800000002")
        // Only coarse location is granted here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val activity = open("INTENT_ACTION_ATTENDANCE")
        val root = activity.window.decorView
        Screens.click(root, "Clock in")
        val manual = activity.supportFragmentManager.fragments.filterIsInstance<AttendanceManualFragment>().single()
        val button = manual.requireView().findViewById<View>(R.id.btn_clock_in)
        button.performClick()
        // Without any fix yet, clock-in is refused with get_location_fail.
        assertEquals(app.getString(R.string.get_location_fail), ShadowToast.getTextOfLatestToast())

        fun fix(lat: Double, lng: Double) = AMapLocation("gps").apply { latitude = lat; longitude = lng }
        manual.activate { }
        manual.onLocationChanged(fix(32.10, 118.70))
        button.performClick()
        assertEquals(app.getString(R.string.location_not_in_polygon), ShadowToast.getTextOfLatestToast())

        manual.activate { }
        manual.onLocationChanged(fix(32.04, 118.78))
        button.performClick()
        AppRunner.waitUntil { Screens.settle(); Preference.hasAttendanceToday() }
        assertEquals(1, today(1))
        Screens.click(root, "Clock out")
        // Clock out opens a fresh manual fragment, so it is looked up again.
        val out = activity.supportFragmentManager.fragments.filterIsInstance<AttendanceManualFragment>().single()
        out.requireView().findViewById<EditText>(R.id.edit_remarks).setText("Left by the back gate")
        out.requireView().findViewById<View>(R.id.btn_clock_in).performClick()
        AppRunner.waitUntil { Screens.settle(); today(2) == 1 }
        val record = Screens.call("GET", "api/attendance/record/list?attendanceDate=${LocalDate.now()}").getJSONArray("data").let { l -> (0 until l.length()).map { l.getJSONObject(it) }.single { it.getInt("checkType") == 2 } }
        // The clock-out record carries positionStatus 0 and the remark typed in.
        assertEquals(0, record.getInt("positionStatus"))
        assertEquals("Left by the back gate", record.getString("remark"))
    }

    @Test
    fun pointHistoryListsSignedAndColouredPoints() {
        Screens.signedIn("13900000005")
        // Finishing a material and submitting an empty paper give the two point records the list
        // should show.
        Screens.call("POST", "api/exam/teachingmaterials/finish?id=211", JSONObject())
        Screens.call("POST", "api/exam/paper/submitpaper", JSONObject().put("paperId", 1).put("userAnswerEntityList", org.json.JSONArray()))
        val root = open("INTENT_ACTION_POINT").window.decorView
        val list = root.findViewById<RecyclerView>(R.id.recycle_view)
        Screens.waitText(root, "Exam")
        val gained = Screens.row(list, "Course study").findViewById<TextView>(R.id.text_point)
        // Points gained show with a plus sign in the primary text colour; a zero shows as "0" in
        // red.
        assertEquals("+2", gained.text.toString())
        assertEquals(app.getColor(R.color.textPrimary), gained.currentTextColor)
        val none = Screens.row(list, "Exam").findViewById<TextView>(R.id.text_point)
        assertEquals("0", none.text.toString())
        assertEquals(app.getColor(R.color.red), none.currentTextColor)
    }

    @Test
    fun pointHistoryLoadsMoreAfterAFullPage() = onBigServer {
        Screens.signedIn("13800000001")
        val root = open("INTENT_ACTION_POINT").window.decorView
        Screens.waitText(root, "Record 101")
        val list = root.findViewById<RecyclerView>(R.id.recycle_view)
        // The first page holds 100 rows; scrolling past the end asks for the next page, which adds
        // one more.
        assertEquals(100, list.adapter!!.itemCount)
        list.scrollBy(0, 1000000)
        AppRunner.waitUntil { Screens.settle(); list.adapter!!.itemCount == 101 }
    }

    @Test
    @Config(shadows = [FenceRecorder::class], instrumentedPackages = ["com.amap.api.fence"])
    fun firstLoginAndProjectChangeBuildTheFenceFromTheSitePolygon() {
        // a first login through the login screen: the sync picks the first project on a network thread
        Preference.firstIn()
        val login = AppRunner.launch()
        login.findViewById<View>(R.id.login_with_id).performClick()
        Screens.settle()
        login.findViewById<EditText>(R.id.edt_username).setText("13800000003")
        login.findViewById<EditText>(R.id.edt_password).setText("123456")
        login.findViewById<View>(R.id.btn_login_with_id).performClick()
        // Fences are read from the shared FenceRecorder list, which only grows, so later checks
        // use last() and drop(before).
        AppRunner.waitUntil { Screens.settle(); FenceRecorder.fences.any { it.first == "1" } }
        assertEquals(listOf(32.035 to 118.775, 32.035 to 118.785, 32.045 to 118.785, 32.045 to 118.775), FenceRecorder.fences.last().second)
        // Changing the chosen project alone makes the app set a fence for project 2.
        Preference.projectID = 2
        AppRunner.waitUntil { Screens.settle(); FenceRecorder.fences.last().first == "2" }
        assertEquals(listOf(31.225 to 121.465, 31.225 to 121.475, 31.235 to 121.475, 31.235 to 121.465), FenceRecorder.fences.last().second)
        // a later sync rewrites every project, and only the chosen one sets the fence
        val before = FenceRecorder.fences.size
        app.getData("action_my_project")
        AppRunner.waitUntil { Screens.settle(); FenceRecorder.fences.size > before }
        // A second settle lets any late additions from the sync land before the check, so a stray
        // fence for another project would show.
        Screens.settle()
        assertEquals(listOf("2"), FenceRecorder.fences.drop(before).map { it.first }.distinct())
    }

    @Test
    fun siteFenceClocksInOnceAndOutOnLeavingWithTheirSounds() {
        Screens.signedIn("13800000003")
        // the player knows a sound only where the app holds it as a raw resource
        val sounds = listOf("clock_in", "clock_out").associateBy { DataSource.toDataSource(app, Uri.parse("android.resource://${app.packageName}/raw/$it")) }
        // MediaInfo(300, 0) gives a 300 ms sound with no preparation delay, and only for a source
        // naming an existing raw resource. Any other source gets null, which the player treats as
        // unknown media.
        ShadowMediaPlayer.setMediaInfoProvider { source ->
            MediaInfo(300, 0).takeIf { sounds[source]?.let { app.resources.getIdentifier(it, "raw", app.packageName) } ?: 0 != 0 }
        }
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, player -> players += player }
        // The test treats event 1 as entering the site and event 2 as leaving it.
        val fence = { event: Int -> app.sendBroadcast(Intent("com.calranix.geofence").setPackage(app.packageName).putExtra("event", event)); Screens.settle() }
        fence(1)
        AppRunner.waitUntil { Screens.settle(); Preference.hasAttendanceToday() }
        fence(1)
        // The second enter is given time to add a record before the count is checked; it must stay
        // at 1.
        Thread.sleep(300)
        Screens.settle()
        assertEquals(1, today(1))
        GeoFenceManager.getInstance().isStatus = false
        fence(2)
        AppRunner.waitUntil { today(2) == 1 }
        // A player counts as played once started, whether or not it has finished.
        val played = { players.filter { it.state in setOf(ShadowMediaPlayer.State.STARTED, ShadowMediaPlayer.State.PLAYBACK_COMPLETED) } }
        AppRunner.waitUntil { Screens.settle(); played().size == 2 }
        // The sounds played must be the clock-in sound first and the clock-out sound second.
        assertEquals(listOf("clock_in", "clock_out"), played().map { sounds[it.dataSource] })
    }
}

/** Records the fences the app asks AMap's fence client for (the real client here answers only after a long delay and never sees a location). */
@Implements(GeoFenceClient::class)
class FenceRecorder {
    @Implementation
    fun addGeoFence(points: List<DPoint>, customId: String) {
        // Records the fence's id and its points as latitude and longitude pairs, in the order the
        // app passed them.
        fences += customId to points.map { it.latitude to it.longitude }
    }

    companion object {
        /**
         * The list is static, so it outlives one test; it is copy-on-write because fences can be
         * added from a network thread while the test reads it.
         */
        val fences = CopyOnWriteArrayList<Pair<String, List<Pair<Double, Double>>>>()
    }
}
