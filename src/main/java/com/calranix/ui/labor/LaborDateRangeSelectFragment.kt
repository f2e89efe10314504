/*
 * Shows a calendar for picking a date range and hands a valid range back through EventBus.
 * onViewCreated registers the fragment as the calendar's month and range listener. The calendar
 * then reports the start pick and the end pick separately, and only the end pick triggers
 * checkDate. checkDate either shows a toast and keeps the screen open, or posts the dates and
 * navigates back.
 */
package com.calranix.ui.labor

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.event.DateRangeSelectEvent
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper

class LaborDateRangeSelectFragment : BaseFragment(), CalendarView.OnMonthChangeListener,
    CalendarView.OnCalendarRangeSelectListener {

    init {
        layoutId = R.layout.fragment_labor_range_select
        titleId = R.string.labor_select_date
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolBarGradient()

        requireView().findViewById<CalendarView>(R.id.calendarView)
            .setOnCalendarRangeSelectListener(this)
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(this)

        // The first label uses "year - month" with spaces and no zero padding, so it differs from
        // the format that onMonthChange writes later.
        requireView().findViewById<TextView>(R.id.text_month).text =
                "${requireView().findViewById<CalendarView>(R.id.calendarView).curYear} - ${requireView().findViewById<CalendarView>(
                    R.id.calendarView
                ).curMonth}"
    }

    override fun onMonthChange(year: Int, month: Int) {
        CLog.d("onMonthChange --> $year - $month")
        // Pads single-digit months, so month 3 shows as "-03" and month 11 shows as "-11".
        if (month < 10) {
            requireView().findViewById<TextView>(R.id.text_month).text = "$year-0$month"
        } else {
            requireView().findViewById<TextView>(R.id.text_month).text = "$year-$month"
        }
    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
        CLog.d("onCalendarSelectOutOfRange")
    }

    override fun onCalendarRangeSelect(calendar: Calendar?, isEnd: Boolean) {
        if (!isEnd) {
            // The !! throws if the library passes a null calendar.
            CLog.d("onCalendarRangeSelect start --> ${calendar!!.year}-${calendar!!.month}-${calendar.day}")
        } else {
            CLog.d("onCalendarRangeSelect end --> ${calendar!!.year}-${calendar!!.month}-${calendar.day}")

            checkDate()
        }
    }

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
        CLog.d("onSelectOutOfRange")
    }

    // A selected range may span at most seven days and must not end after today
    private fun checkDate() {
        // The list holds one entry per selected day, so eight or more entries is rejected.
        val list =
            requireView().findViewById<CalendarView>(R.id.calendarView).selectCalendarRange

        if (list.isNullOrEmpty()) {
            return
        } else if (list.size > 7) {
            ViewHelper.showToast(R.string.labor_select_date_range_out)
            return
        }

        // The first and last entries are taken as the range's start and end.
        val start = list[0]
        val end = list[list.size - 1]

        // Only an end strictly after ComUtil.today is rejected, so a range ending today passes.
        if (end.toDate().compareTo(ComUtil.today) > 0) {
            ViewHelper.showToast(R.string.labor_select_date_range_out_2)
            return
        }

        EventBus.post(DateRangeSelectEvent(start.toDate(), end.toDate()))
        // If the fragment is detached, activity is null, so the event is still posted but no back
        // navigation happens.
        activity?.onBackPressed()
    }
}
