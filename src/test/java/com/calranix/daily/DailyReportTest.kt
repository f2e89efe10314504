/*
 * Works the daily-report screens against TestServer: browsing and paging the list, writing a
 * report with the forecast, the weather screen, worker counts and a camera photo, the checks on
 * missing fields, editing one's own report, and reading one. Each test signs in first and starts
 * screens from the plain host activity through open, and list waits until the list has rows.
 * saveReport posts a full report directly, so the list, edit and read tests have a known first
 * row. Results are read back with Site.call and compared with the screens.
 */
package com.calranix.daily

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.TestServer
import com.calranix.daily.Site.frame
import com.calranix.daily.Site.pick
import com.calranix.daily.Site.row
import com.calranix.daily.Site.text
import com.calranix.ui.daily.DailyReportDetailFragment
import com.calranix.ui.daily.DailyReportFragment
import com.calranix.ui.daily.FilterFragment
import com.calranix.ui.report.ImagePagerFragment
import com.calranix.utils.ActivityHelper
import com.chanven.lib.cptr.PtrClassicFrameLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DailyReportTest {
    /**
     * Built once per test instance, on first use. open starts every screen from it.
     */
    private val host by lazy { Site.host() }

    @Before
    fun signIn() = Site.signIn()

    /**
     * The action string picks what the report activity shows. Site.follow then builds the activity
     * that the host just started.
     */
    private fun open(action: String): FragmentActivity {
        ActivityHelper.goDailyReport(host, action)
        return Site.follow(host)
    }

    private fun list(): Pair<FragmentActivity, RecyclerView> {
        val act = open("INTENT_ACTION_VIEW")
        val rv = act.findViewById<RecyclerView>(R.id.recycle_view)
        // frame lets the rows lay out after the first data arrives, so rows can be read at once.
        AppRunner.waitUntil { rv.adapter!!.itemCount > 0 }
        frame()
        return act to rv
    }

    /**
     * The fragment now shown in the content frame, which the detail, form, filter and image
     * screens replace.
     */
    private fun fragment(act: FragmentActivity) = act.supportFragmentManager.findFragmentById(R.id.content_frame)

    /** Saves a report on the stand-in as the signed-in user and returns its id. */
    private fun saveReport(title: String): Int {
        val day = JSONObject().put("weather", "Clear").put("temperature", "15").put("windDirection", "North").put("windPower", "2").put("sortNo", 1)
        val night = JSONObject().put("weather", "Cloudy").put("temperature", "6").put("windDirection", "East").put("windPower", "1").put("sortNo", 2)
        // The report has two weather rows (day and night), one worker row of type "03" with 4
        // people, and one attachment, as the edit and read tests expect.
        Site.call("api/project/worklog/save", JSONObject().put("projectId", 1).put("logDate", "2026-12-01").put("title", title)
            .put("workContent", "Poured slab").put("qualityRecord", "Checked").put("materialInRecord", "Cement").put("employeesNumNote", "Full team")
            .put("weatherEntityList", JSONArray().put(day).put(night))
            .put("employeesEntityList", JSONArray().put(JSONObject().put("workType", "03").put("employeesNum", 4)))
            .put("attachmentEntityList", JSONArray().put(JSONObject().put("fileExt", "png").put("fileName", "avatar.png")
                .put("filePath", "${TestServer.url}files/avatar.png").put("fileSize", 70))))
        // Relies on the list putting the newest report first, so a page of one gives the id just
        // saved.
        return (Site.call("api/project/worklog/list?projectId=1&pageSize=1") as JSONArray).getJSONObject(0).getInt("id")
    }

    @Test
    fun browsePagesRefreshesAndOpensTheFilter() {
        val stored = (Site.call("api/project/worklog/list?projectId=1&pageSize=1000") as JSONArray).length()
        // Tops the store up to at least 101 reports. With 40 stored it saves 61. With 150 stored
        // the count is negative, so repeat runs nothing and total stays 150.
        repeat(101 - stored) { saveReport("Page $it") }
        val total = maxOf(101, stored)
        val (act, rv) = list()
        // A first page holds 100 rows, so 101 or more leaves a next page.
        assertEquals(100, rv.adapter!!.itemCount)
        // Bringing row 98 into view and laying out before the long scroll makes the list reach its
        // end and ask for the next page.
        rv.scrollToPosition(98)
        frame()
        rv.scrollBy(0, 100000)
        AppRunner.waitUntil { rv.adapter!!.itemCount == total }

        // nanoTime makes the title unique, so the first row can only match this save.
        val fresh = "Fresh ${System.nanoTime()}"
        saveReport(fresh)
        val ptr = act.findViewById<PtrClassicFrameLayout>(R.id.ptr_layout)
        ptr.ptrHandler.onRefreshBegin(ptr)
        // Refreshing drops the extra page and returns to 100 rows, headed by the newest report.
        AppRunner.waitUntil { rv.adapter!!.itemCount == 100 }
        assertEquals(fresh, text(row(rv, 0), R.id.title))

        shadowOf(act).clickMenuItem(R.id.action_filter)
        frame()
        assertTrue(fragment(act) is FilterFragment)
    }

    @Test
    fun writeWithForecastAndEditedWeatherIsSavedThenListed() {
        val act = open("INTENT_ACTION_REPORT")
        val v = act.window.decorView
        // The new form fills its weather from the forecast, so the test waits for it before
        // reading any value.
        AppRunner.waitUntil { text(v, R.id.text_day_weather_value) == "Cloudy" }
        assertEquals("5", text(v, R.id.text_night_temperature_value))

        v.findViewById<View>(R.id.edit_weather).performClick()
        // The weather screen opens with the form's values, including a day temperature of 14.
        // Saving it with 16 must close it and carry 16 back to the form.
        val weather = Site.follow<Activity>(act)
        val temp = weather.findViewById<EditText>(R.id.edit_day_temperature)
        assertEquals("14", temp.text.toString())
        temp.setText("16")
        shadowOf(weather).clickMenuItem(R.id.action_save)
        frame()
        assertTrue(weather.isFinishing)
        assertEquals("16", text(v, R.id.text_day_temperature_value))

        val workers = v.findViewById<RecyclerView>(R.id.worker_recycle)
        // The worker list has seven work types. Row 1 is the one tapped twice below.
        AppRunner.waitUntil { workers.adapter!!.itemCount == 7 }
        val fixer = row(workers, 1)
        assertEquals("Steel fixer", text(fixer, R.id.worker_type))
        repeat(2) { fixer.findViewById<View>(R.id.add).performClick() }

        val title = "Slab pour ${System.nanoTime()}"
        v.findViewById<EditText>(R.id.edit_title).setText(title)
        for (id in listOf(R.id.edit_construction_record, R.id.edit_quality_safety_record, R.id.edit_material_record, R.id.edit_worker_usage_record))
            v.findViewById<EditText>(id).setText("Recorded")

        // Both permissions are granted first, so choosing the camera goes straight to the capture
        // intent instead of a permission request.
        shadowOf(act.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        // The first cell of the attachment list opens the photo source dialog.
        row(v.findViewById(R.id.attachRecycle), 0).findViewById<View>(R.id.image).performClick()
        pick(act.getString(R.string.attach_select_camera))
        val camera = shadowOf(act).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // The camera result carries a small bitmap in the "data" extra, as an image-capture intent
        // does when no output file is given.
        shadowOf(act).receiveResult(camera.intent, Activity.RESULT_OK,
            Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))

        v.findViewById<View>(R.id.btn_save).performClick()
        AppRunner.waitUntil { act.isFinishing }
        // The newest report is read back in full by id. The checks are the title, the edited
        // temperature, a worker row of type "02" holding the two taps, and the one photo.
        val id = (Site.call("api/project/worklog/list?projectId=1&pageSize=1") as JSONArray).getJSONObject(0).getInt("id")
        val saved = Site.call("api/project/worklog/get?id=$id") as JSONObject
        assertEquals(title, saved.getString("title"))
        assertEquals("16", saved.getJSONArray("weatherEntityList").getJSONObject(0).getString("temperature"))
        assertEquals("02:2", saved.getJSONArray("employeesEntityList").getJSONObject(0).let { "${it.getString("workType")}:${it.getInt("employeesNum")}" })
        assertEquals(1, saved.getJSONArray("attachmentEntityList").length())

        // Reopening the list shows the saved report first.
        val (_, rv) = list()
        assertEquals(title, text(row(rv, 0), R.id.title))
    }

    @Test
    fun missingFieldsGiveTheirToastAndNothingIsSent() {
        val act = open("INTENT_ACTION_REPORT")
        val v = act.window.decorView
        // Waiting for the forecast matters: with the weather still empty, the first save would
        // give the weather toast instead.
        AppRunner.waitUntil { text(v, R.id.text_day_weather_value).isNotEmpty() }
        // Id of the newest report, or null when none is stored, used later to prove that no save
        // went out.
        val before = (Site.call("api/project/worklog/list?projectId=1&pageSize=1") as JSONArray).optJSONObject(0)?.getInt("id")
        fun save(): String {
            v.findViewById<View>(R.id.btn_save).performClick()
            frame()
            return ShadowToast.getTextOfLatestToast()
        }
        // Title and records are still empty.
        assertEquals(act.getString(R.string.required_empty), save())
        // Emptying one weather value while the title is still empty now gives the weather toast.
        // So the weather is checked before the required fields.
        v.findViewById<TextView>(R.id.text_night_wind_power_value).text = ""
        assertEquals(act.getString(R.string.weather_empty), save())
        // An empty date in turn wins over both, so the date is checked first of the three.
        v.findViewById<TextView>(R.id.textDate).text = ""
        assertEquals(act.getString(R.string.date_empty), save())
        assertFalse(act.isFinishing)
        // No save reached the server: the newest id is the same as before, or still null.
        assertEquals(before, (Site.call("api/project/worklog/list?projectId=1&pageSize=1") as JSONArray).optJSONObject(0)?.getInt("id"))

        v.findViewById<View>(R.id.edit_weather).performClick()
        val weather = Site.follow<Activity>(act)
        // The weather screen checks its own fields too. An empty night weather keeps it open with
        // the weather toast.
        weather.findViewById<EditText>(R.id.edit_night_weather).setText("")
        shadowOf(weather).clickMenuItem(R.id.action_save)
        frame()
        assertEquals(act.getString(R.string.weather_empty), ShadowToast.getTextOfLatestToast())
        assertFalse(weather.isFinishing)
    }

    @Test
    fun editingOwnReportShowsItAndSavesTheChangesOnIt() {
        val title = "Own ${System.nanoTime()}"
        val own = saveReport(title)
        // Report count after the save, used below to prove that editing changes the report in
        // place and adds none.
        val count = (Site.call("api/project/worklog/list?projectId=1&pageSize=1000") as JSONArray).length()
        val (act, rv) = list()
        val r = row(rv, 0)
        // The edit button shows on the first row because that report belongs to the signed-in
        // user.
        assertEquals(View.VISIBLE, r.findViewById<View>(R.id.edit).visibility)
        r.findViewById<View>(R.id.edit).performClick()
        frame()
        val form = fragment(act)
        assertTrue(form is DailyReportFragment)
        val v = form!!.requireView()
        // The form loads the report after it is shown, so the test waits for the title.
        AppRunner.waitUntil { text(v, R.id.edit_title) == title }
        assertEquals(listOf("2026-12-01", "Poured slab", "Checked", "Cement", "Full team", "15", "East"),
            listOf(R.id.textDate, R.id.edit_construction_record, R.id.edit_quality_safety_record, R.id.edit_material_record,
                R.id.edit_worker_usage_record, R.id.text_day_temperature_value, R.id.text_night_wind_direction_value).map { text(v, it) })
        // The saved report has one attachment, yet the form's list holds two rows, while the
        // read-only detail below shows one.
        assertEquals(2, v.findViewById<RecyclerView>(R.id.attachRecycle).adapter!!.itemCount)
        val workers = v.findViewById<RecyclerView>(R.id.worker_recycle)
        AppRunner.waitUntil { workers.adapter!!.itemCount == 7 }
        val mason = row(workers, 2)
        // Row 2 holds the work type saved with 4 people. One tap on add raises it to 5.
        assertEquals(listOf("Mason", "4"), listOf(text(mason, R.id.worker_type), text(mason, R.id.edit_number)))

        mason.findViewById<View>(R.id.add).performClick()
        v.findViewById<EditText>(R.id.edit_title).setText("$title edited")
        v.findViewById<View>(R.id.btn_save).performClick()
        // frame runs inside the wait so that the fragment change after saving can happen.
        AppRunner.waitUntil { frame(); fragment(act) !is DailyReportFragment }
        val saved = Site.call("api/project/worklog/get?id=$own") as JSONObject
        assertEquals(listOf("$title edited", "03:5", 1), listOf(saved.getString("title"),
            saved.getJSONArray("employeesEntityList").getJSONObject(0).let { "${it.getString("workType")}:${it.getInt("employeesNum")}" },
            saved.getJSONArray("attachmentEntityList").length()))
        // The count matches the one taken before the edit, so no new report was made.
        assertEquals(count, (Site.call("api/project/worklog/list?projectId=1&pageSize=1000") as JSONArray).length())

        // Signs in as another user, whose list shows the same report without its edit button.
        Site.signIn("13800000002")
        val (_, other) = list()
        assertEquals(View.GONE, row(other, 0).findViewById<View>(R.id.edit).visibility)
    }

    @Test
    fun readOneWithWeatherWorkersAndPhotos() {
        val title = "Read ${System.nanoTime()}"
        saveReport(title)
        val (act, rv) = list()
        row(rv, 0).performClick()
        frame()
        val detail = fragment(act) as DailyReportDetailFragment
        val v = detail.requireView()
        AppRunner.waitUntil { text(v, R.id.edit_title) == title }
        assertEquals("15", text(v, R.id.text_day_temperature_value))
        assertEquals("East", text(v, R.id.text_night_wind_direction_value))
        val workers = v.findViewById<RecyclerView>(R.id.worker_recycle)
        frame()
        // Here the single saved type is row 0, where the form shows it at row 2 among all seven.
        assertEquals("Mason", text(row(workers, 0), R.id.worker_type))
        assertEquals("4", text(row(workers, 0), R.id.text_number))
        val photos = v.findViewById<RecyclerView>(R.id.attachRecycle)
        assertEquals(1, photos.adapter!!.itemCount)
        // Tapping the photo opens the image pager in the content frame.
        row(photos, 0).findViewById<View>(R.id.image).performClick()
        frame()
        assertTrue(fragment(act) is ImagePagerFragment)
    }
}
