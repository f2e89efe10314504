/*
 * Runs the labour board screen under Robolectric against the test server and checks what it shows.
 * The first test clocks one worker in and then opens the board. A Fuel request interceptor holds
 * back the sum/online request and clocks in a second worker before letting it through, so the
 * total must come from that later reply. The second test opens the range picker and taps calendar
 * cells whose positions are worked out from the month's first weekday. It checks both refusal
 * toasts and records the timerange queries sent after a good pick. Both interceptors go on the
 * shared FuelManager.instance, so each is removed in a finally block.
 */
package com.calranix.labor

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calranix.AppRunner
import com.calranix.R
import com.calranix.labor.Site.str
import com.calranix.labor.Site.view
import com.calranix.ui.labor.LaborBoardFragment
import com.calranix.ui.labor.LaborDateRangeSelectFragment
import com.calranix.ui.labor.adapter.LaborProvinceAdapter
import com.calranix.utils.ActivityHelper
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.mikephil.charting.charts.BarChart
import com.haibin.calendarview.CalendarView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LaborBoardTest {
    /**
     * Opens the board the way the app does, through ActivityHelper.goLabor with the board action,
     * and returns the activity that Site.open builds from the started intent.
     */
    private fun board() = Site.open { ActivityHelper.goLabor(it, "INTENT_ACTION_BOARD") }

    @Test
    fun boardShowsCountsByJobUnitProvinceAndTheServersTotal() {
        Site.ready()
        // This clock-in happens before the board opens, so every reply the board gets counts this
        // worker.
        Site.clockIn("13900000004")
        // a second worker clocks in between the per-job reply and the total's request: the server's total wins
        val late: (((Request) -> Request) -> ((Request) -> Request)) = { next -> { r ->
            if (r.url.path.endsWith("sum/online")) { Thread.sleep(1500); Site.clockIn("13900000005") }
            next(r) } }
        // The interceptor is added before board(), so the board's first requests already pass
        // through it; only the request whose path ends in sum/online is delayed by 1500 ms.
        FuelManager.instance.addRequestInterceptor(late)
        try {
            val activity = board()
            val total = { view<TextView>(activity, R.id.text_labor_total).text.toString() }
            // Worked case: one worker clocked in before the board opened plus one clocked in
            // inside the interceptor gives "2" followed by the staff unit string.
            AppRunner.waitUntil { total() == "2" + str(R.string.staff_unit) }
            assertEquals(1, view<RecyclerView>(activity, R.id.labor_recycle_view).adapter!!.itemCount)
            assertEquals(2, view<RecyclerView>(activity, R.id.company_recycle_view).adapter!!.itemCount)
            val provinces = view<RecyclerView>(activity, R.id.province_recycle_view).adapter as LaborProvinceAdapter
            // maxNum is read from LaborProvinceAdapter itself; with three province rows the test
            // expects the largest value to be 1.
            assertEquals(listOf(3, 1), listOf(provinces.itemCount, provinces.maxNum))
            // Seven entries match the default range that the second test calls the last week, one
            // bar entry per day.
            AppRunner.waitUntil { view<BarChart>(activity, R.id.bar_chart).data?.getDataSetByIndex(0)?.entryCount == 7 }
        } finally {
            // If a wait above times out, the sleeping interceptor would otherwise stay on the
            // shared FuelManager and slow every later test.
            FuelManager.instance.removeRequestInterceptor(late)
        }
    }

    /** Taps a day of the month shown, [months] from this month. */
    private fun tap(calendar: CalendarView, months: Int, day: Int) {
        // Under Robolectric the view has no size until measured, and with zero width and height
        // every tap below would land at (0, 0).
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        calendar.layout(0, 0, 700, 600)
        // Calendar months are 0-based and curMonth is 1-based, hence the -1. A lenient Calendar
        // rolls an out-of-range month into the year, so with curMonth 12 and months 1 the index 12
        // becomes January of the next year.
        val c = java.util.Calendar.getInstance().apply { clear(); set(calendar.curYear, calendar.curMonth - 1 + months, 1) }
        // The grid is taken to start on Sunday, and DAY_OF_WEEK is 1 for Sunday. For a month whose
        // first day is a Wednesday (4), day 1 is cell 3 and day 8 is cell 10.
        val cell = c.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day - 1
        // Each cell is hit at its centre, with 7 columns and 6 rows. Cell 10 of a 700×600 view is
        // column 3, row 1, so x = 3.5 × 100 = 350 and y = 1.5 × 100 = 150.
        val x = (cell % 7 + 0.5f) * calendar.width / 7
        val y = (cell / 7 + 0.5f) * calendar.height / 6
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap; idling the main looper then runs
        // the selection handlers the calendar posts.
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        calendar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        ShadowLooper.idleMainLooper()
    }

    /**
     * The picker is checked first with a future range, then with one over a week, then with a
     * three-day range in last month.
     */
    @Test
    fun rangeOverAWeekOrPastTodayIsRefusedAndAGoodRangeRedrawsTheChart() {
        Site.ready()
        val activity = board()
        val provinces = { view<RecyclerView>(activity, R.id.province_recycle_view).adapter?.itemCount }
        // Waiting for both the chart and the provinces lets the initial load finish, so its
        // replies can't land after the range change.
        AppRunner.waitUntil { view<BarChart>(activity, R.id.bar_chart).data != null && provinces() == 3 }
        Site.click(activity, R.id.text_range)
        assert(Site.top(activity) is LaborDateRangeSelectFragment)
        val calendar = view<CalendarView>(activity, R.id.calendarView)
        // Days 1 and 2 of next month lie after today, so the picker refuses them with the out_2
        // toast.
        calendar.scrollToNext()
        tap(calendar, 1, 1); tap(calendar, 1, 2)
        assert(Site.toasted(R.string.labor_select_date_range_out_2))
        // Two steps back from next month lands on last month. Days 1 to 8 span eight days, which
        // is refused with the other toast.
        calendar.scrollToPre(); calendar.scrollToPre()
        tap(calendar, -1, 1); tap(calendar, -1, 8)
        assert(Site.toasted(R.string.labor_select_date_range_out))
        // after the pick, the board asks only for the chosen range, so no reply of the last week's can redraw the chart
        val asked = CopyOnWriteArrayList<String>()
        val record: (((Request) -> Request) -> ((Request) -> Request)) = { next -> { r ->
            if (r.url.path.endsWith("timerange")) asked += r.url.query
            next(r) } }
        FuelManager.instance.addRequestInterceptor(record)
        // Last month and its year; in January this gives 12 and the previous year.
        val m = calendar.curMonth.let { if (it == 1) 12 else it - 1 }
        val y = if (m == 12) calendar.curYear - 1 else calendar.curYear
        val range = String.format("%04d-%02d-03 - %04d-%02d-05", y, m, y, m)
        try {
            // Days 3 to 5 of last month are a three-day range in the past, so the picker closes
            // and the chart expects three entries.
            tap(calendar, -1, 3); tap(calendar, -1, 5)
            assert(Site.top(activity) is LaborBoardFragment)
            AppRunner.waitUntil {
                view<TextView>(activity, R.id.text_range).text.toString() == range &&
                    view<BarChart>(activity, R.id.bar_chart).data?.getDataSetByIndex(0)?.entryCount == 3
            }
        } finally {
            FuelManager.instance.removeRequestInterceptor(record)
        }
        // A set with exactly one query means every timerange request after the pick asked for this
        // range and project 1 only.
        assertEquals(setOf(String.format("projectId=1&startDate=%04d-%02d-03&endDate=%04d-%02d-05", y, m, y, m)), asked.toSet())
        // the board drawn again from its cached lists still shows the provinces
        AppRunner.waitUntil { provinces() == 3 }
    }
}
