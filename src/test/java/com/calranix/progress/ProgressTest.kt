/*
 * Tests the project progress screens: the building list with signed deviation days, one building's
 * stage list with its arc, and the report form whose pickers depend on each other. It uses the
 * daily package's Site, which supplies signIn, host, follow, frame, row, text and pick, not the
 * notice one. Screens are opened through ActivityHelper from the host activity. Later steps swap
 * fragments in the same activity by tapping rows or the edit menu, and frame is called after each
 * action before views are read. Expected values come from fixed seed data or from the server
 * through Site.call.
 */
package com.calranix.progress

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.WorkRunner
import com.calranix.daily.Site
import com.calranix.daily.Site.frame
import com.calranix.daily.Site.pick
import com.calranix.daily.Site.row
import com.calranix.daily.Site.text
import com.calranix.ui.progress.BuildingProgressFragment
import com.calranix.ui.progress.ProgressReportFragment
import com.calranix.utils.ActivityHelper
import com.calranix.view.ArcSeekBar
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProgressTest {
    private val host by lazy { Site.host() }

    @Before
    fun signIn() = Site.signIn()

    private fun buildings(): Pair<FragmentActivity, RecyclerView> {
        // The helper starts the screen from the host, and follow then builds the activity it asked
        // for.
        ActivityHelper.goProgressReport(host, "INTENT_ACTION_VIEW")
        val act = Site.follow<FragmentActivity>(host)
        val rv = act.findViewById<RecyclerView>(R.id.recycle_view)
        // Three buildings are seeded, so the wait ends once the adapter holds all of them.
        AppRunner.waitUntil { rv.adapter!!.itemCount == 3 }
        // the screen also syncs the buildings (cleared, then stored again): let it end, as the user sees it loaded
        WorkRunner.settle()
        frame()
        return act to rv
    }

    /**
     * The progress screens swap fragments in content_frame, and !! fails when none is attached.
     */
    private fun fragment(act: FragmentActivity) = act.supportFragmentManager.findFragmentById(R.id.content_frame)!!

    /**
     * Binds every adapter position through row and returns the one whose building id text equals
     * no. Throws if none matches.
     */
    private fun building(rv: RecyclerView, no: String) = (0 until rv.adapter!!.itemCount).map { row(rv, it) }.first { text(it, R.id.text_building_id) == no }

    private fun deviation(row: View, id: Int, days: Int) {
        val t = row.findViewById<TextView>(id)
        assertEquals(t.context.getString(R.string.deviation_days, days.toString()), t.text.toString())
        // The colour follows the sign of the days: zero is dark text, positive is green and
        // negative is red. For example, -3 must show in red.
        val colour = if (days == 0) R.color.textDark else if (days > 0) R.color.green else R.color.red
        assertEquals(ContextCompat.getColor(t.context, colour), t.currentTextColor)
    }

    /** Taps the building field until its picker opens (the screen reads its buildings from Room just after it opens). */
    private fun chooseBuilding(v: View, no: String) {
        AppRunner.waitUntil {
            v.findViewById<View>(R.id.layout_building).performClick()
            frame()
            // A null dialog also counts as not yet open, so the loop keeps tapping.
            ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true
        }
        pick(no)
    }

    /** Opens Building [no]'s stages from the project screen. */
    private fun stages(no: String): Pair<FragmentActivity, View> {
        val (act, rv) = buildings()
        // Tapping a building replaces the list with BuildingProgressFragment inside the same
        // activity.
        building(rv, no).performClick()
        frame()
        return act to (fragment(act) as BuildingProgressFragment).requireView()
    }

    @Test
    fun projectSummaryAndBuildingsWithColouredDeviation() {
        val (act, rv) = buildings()
        val v = act.window.decorView
        AppRunner.waitUntil { text(v, R.id.text_program) == "Riverside Residential Phase 1" }
        assertEquals(act.getString(R.string.building_number, 3), text(v, R.id.text_building_number))
        // The server list is the reference. Deviation is planDays minus realDays, so a plan of 10
        // and a real of 12 gives -2, shown in red.
        val server = Site.call("api/project/building/list?projectId=1") as JSONArray
        val seen = HashSet<Int>()
        for (i in 0 until server.length()) {
            val b = server.getJSONObject(i)
            val days = b.getInt("planDays") - b.getInt("realDays")
            deviation(building(rv, b.getString("buildingNo")), R.id.text_deviation, days)
            // Only the sign of each deviation is recorded.
            seen.add(Integer.signum(days))
        }
        // At least two different signs must occur, so more than one colour branch is checked.
        assertTrue(seen.size > 1)
    }

    @Test
    fun oneBuildingShowsArcAndLevelOneStages() {
        val (_, v) = stages("Building 1")
        // toInt truncates a fractional value, so 37.8 becomes 37, the value expected on both the
        // percent label and the arc.
        val done = (Site.call("api/project/building/get?id=1") as JSONObject).getDouble("completeProcess").toInt()
        val list = v.findViewById<RecyclerView>(R.id.recycle_view)
        AppRunner.waitUntil { list.adapter!!.itemCount == 3 }
        frame()
        assertEquals("$done%", text(v, R.id.text_progress_value))
        assertEquals(done, v.findViewById<ArcSeekBar>(R.id.arc_progress).progress)
        // Position 0 is the first level-one stage: all 3 floors done and 3 days behind.
        val foundation = row(list, 0)
        assertEquals("Foundation", text(foundation, R.id.text_stage))
        assertEquals("3/3", text(foundation, R.id.text_floor_number))
        deviation(foundation, R.id.text_deviation, -3)
        // The third stage has no floors done and no deviation.
        val finishing = row(list, 2)
        assertEquals("0/3", text(finishing, R.id.text_floor_number))
        deviation(finishing, R.id.text_deviation, 0)
    }

    @Test
    fun reportAStageCompletionThenItShowsCompleted() {
        val (act, _) = buildings()
        // The edit menu item swaps in ProgressReportFragment.
        shadowOf(act).clickMenuItem(R.id.action_edit)
        frame()
        val v = (fragment(act) as ProgressReportFragment).requireView()
        chooseBuilding(v, "Building 3")
        // Process and stage depend on the choice before them, so they are picked in this order.
        v.findViewById<View>(R.id.layout_process).performClick()
        pick("Foundation")
        v.findViewById<View>(R.id.layout_stage).performClick()
        pick("Excavation")
        v.findViewById<EditText>(R.id.edit_remarks_record).setText("Dug out")
        v.findViewById<View>(R.id.btn_save).performClick()
        // After saving, the wait ends once another fragment has replaced the form.
        AppRunner.waitUntil { fragment(act) !is ProgressReportFragment }

        frame()
        val rv = act.findViewById<RecyclerView>(R.id.recycle_view)
        building(rv, "Building 3").performClick()
        frame()
        val list = fragment(act).requireView().findViewById<RecyclerView>(R.id.recycle_view)
        // One reported stage makes the first row read 1/3 floors. Polling covers the reload after
        // the save.
        AppRunner.waitUntil { list.adapter!!.itemCount == 3 && text(row(list, 0), R.id.text_floor_number) == "1/3" }

        shadowOf(act).clickMenuItem(R.id.action_edit)
        frame()
        val again = fragment(act).requireView()
        chooseBuilding(again, "Building 3")
        again.findViewById<View>(R.id.layout_process).performClick()
        pick("Foundation")
        again.findViewById<View>(R.id.layout_stage).performClick()
        // When the form is reopened, the reported stage is offered under its completed label, so
        // pick looks it up by that string.
        pick(act.getString(R.string.stage_status_completed, "Excavation"))
    }

    @Test
    fun pickersNeedTheOneBeforeAndRequiredFieldsAreChecked() {
        val (act, _) = buildings()
        shadowOf(act).clickMenuItem(R.id.action_edit)
        frame()
        val v = fragment(act).requireView()
        // Clicks the view, lets it settle and returns the latest toast text.
        fun tap(id: Int): String {
            v.findViewById<View>(id).performClick()
            frame()
            return ShadowToast.getTextOfLatestToast()
        }
        // An unchanged dialog count after the two taps shows that neither picker opened without
        // the choice before it.
        val dialogs = ShadowAlertDialog.getShownDialogs().size
        assertEquals(act.getString(R.string.please_select_building), tap(R.id.layout_process))
        assertEquals(act.getString(R.string.please_select_building_process), tap(R.id.layout_stage))
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size)
        // Saving with required fields empty is refused with the required-fields message.
        assertEquals(act.getString(R.string.required_empty), tap(R.id.btn_save))

        chooseBuilding(v, "Building 2")
        v.findViewById<View>(R.id.layout_process).performClick()
        pick("Main structure")
        v.findViewById<View>(R.id.layout_stage).performClick()
        pick("Basement (completed)")
        // Choosing another building clears process and stage, so the stage field again asks for a
        // process first.
        chooseBuilding(v, "Building 1")
        assertEquals("", text(v, R.id.text_process))
        assertEquals("", text(v, R.id.text_stage))
        assertEquals(act.getString(R.string.please_select_building_process), tap(R.id.layout_stage))
        // None of the refusals closes the screen.
        assertFalse(act.isFinishing)
    }
}
