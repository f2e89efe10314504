/*
 * Shows a monthly attendance calendar that marks each day by status, lists the selected day's
 * records, and offers a clock-in or clock-out button. onCreate subscribes to AttendanceCheckEvent
 * so the button label can change even while the view is rebuilt. onViewCreated sets up the
 * calendar listeners, builds AttendanceModel, observes its two LiveData streams and attaches the
 * list adapter. A month change sends a zero-padded year-month string to the model, and its
 * analysis list becomes calendar marks. A day tap sends a year-month-day string, and its records
 * fill the list, while the button goes through a location permission check first.
 */
package com.calranix.ui.me

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.AttendanceAnalysis
import com.calranix.data.AttendanceRecord
import com.calranix.event.AttendanceCheckEvent
import com.calranix.storage.Preference
import com.calranix.ui.me.adapter.AttendanceAdapter
import com.calranix.ui.me.viewmodel.AttendanceModel
import com.calranix.utils.CLog
import com.calranix.utils.CPermissionUtils
import com.calranix.utils.InjectorUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import permissions.dispatcher.PermissionRequest

class AttendanceFragment : BaseFragment(),
    CalendarView.OnCalendarSelectListener,
    CalendarView.OnMonthChangeListener,
    CalendarView.OnYearChangeListener {

    /**
     * The layout and title are set at construction, so they are in place before any lifecycle
     * callback runs.
     */
    init {
        layoutId = R.layout.fragment_me_attendance
        titleId = R.string.me_attendance
    }

    /**
     * Assigned in onViewCreated; populateRecord writes to it, so records can only be shown after
     * that point.
     */
    lateinit var adapter: AttendanceAdapter

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.toolbar_attendance, menu)
    }

    /**
     * Only the rule item is handled here, by opening AttendanceRuleFragment; any other item goes
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_rule -> {
                replaceFragment(AttendanceRuleFragment())
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private lateinit var viewModel: AttendanceModel

    /**
     * updateUI needs the inflated view and runs first; the model is created after it, and
     * observe(true, true) then subscribes to both the month analysis and the day records.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUI()

        val factory = InjectorUtils.provideAttendanceModelFactory()
        viewModel = ViewModelProvider(this, factory).get(AttendanceModel::class.java)

        observe(true, true)

        // The click goes through the permission-check extension rather than calling manualClockIn
        // directly.
        view.findViewById<Button>(R.id.btn_clock_in).setOnClickListener {
            manualClockInWithPermissionCheck()
        }

        SZApplication.instance.attendanceCheck()

        adapter = AttendanceAdapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).layoutManager =
            LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycle_view).adapter = adapter

        setToolBarGradient()
    }

    /**
     * The flags pick which LiveData to subscribe to. Month changes pass (true, false) and day taps
     * pass (false, true). Each call registers a new observer with this fragment as its lifecycle
     * owner.
     */
    fun observe(monthChange: Boolean, dayChange: Boolean) {
        if (monthChange) {
            viewModel.attendanceAnalysis.observe(this, Observer { attendanceAnalysisList ->
                CLog.d("viewModel attendanceAnalysis -> $attendanceAnalysisList")
                populateAnalysis(attendanceAnalysisList)
            })
        }

        if (dayChange) {
            viewModel.attendanceRecord.observe(this, Observer { attendanceRecordList ->
                CLog.d("viewModel attendanceRecord -> $attendanceRecordList")
                populateRecord(attendanceRecordList)
            })
        }
    }

    /**
     * Replaces the whole list and redraws every row instead of applying row-level changes.
     */
    private fun populateRecord(recordList: List<AttendanceRecord>) {
        adapter.recordList = recordList
        adapter.notifyDataSetChanged()
    }

    /**
     * A null or empty list returns early, so any marks already on the calendar stay. Each mark is
     * keyed by Calendar.toString(), so two entries for the same day leave only the later one.
     */
    private fun populateAnalysis(analysisList: List<AttendanceAnalysis>?) {
        if (!analysisList.isNullOrEmpty()) {
            val map = HashMap<String, Calendar>()
            analysisList.forEach {
                val calendar = getSchemeCalendar(it)
                map[calendar.toString()] = calendar
            }
            requireView().findViewById<CalendarView>(R.id.calendarView).addSchemeDate(map)
        }
    }

    /**
     * calendarDate is split on "-". Exactly three parts become year, month and day, and a part
     * that is not a number makes toInt throw. Any other part count falls back to year 1970, month
     * 1, day 1.
     */
    private fun getSchemeCalendar(item: AttendanceAnalysis): Calendar {
        val calendar = Calendar()

        val x = item.calendarDate.split("-")
        if (x.size == 3) {
            calendar.year = x[0].toInt()
            calendar.month = x[1].toInt()
            calendar.day = x[2].toInt()
        } else {
            calendar.year = 1970
            calendar.month = 1
            calendar.day = 1
        }

        // Statuses 1 and 4 share one color, and 2 and 3 share the other. A status outside 1–4
        // leaves the scheme and color unset.
        when (item.status) {
            1 -> { // normal
                calendar.schemeColor = 0xFF69DF9B.toInt()
                calendar.scheme = "normal"
            }
            2 -> { // abnormal
                calendar.schemeColor = 0xFFF85B5B.toInt()
                calendar.scheme = "abnormal"
            }
            3 -> { // absence
                calendar.schemeColor = 0xFFF85B5B.toInt()
                calendar.scheme = "absence"
            }
            4 -> { // holiday
                calendar.schemeColor = 0xFF69DF9B.toInt()
                calendar.scheme = "holiday"
            }
        }

        CLog.d("calendar -> $calendar")
        return calendar
    }

    /**
     * The arrows page the calendar one month back or forward. The header text and button label are
     * set before the listeners are registered.
     */
    private fun updateUI() {
        requireView().findViewById<ImageView>(R.id.img_left).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToPre()
        }
        requireView().findViewById<ImageView>(R.id.img_right).setOnClickListener {
            requireView().findViewById<CalendarView>(R.id.calendarView).scrollToNext()
        }

        updateBtn()
        updateYearMonth()
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(this)
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(this)
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnYearChangeListener(this)
    }

    override fun onYearChange(year: Int) {
        CLog.d("onYearChange --> $year")
    }

    /**
     * Months below 10 get a leading zero, so month 7 gives "-07" and month 12 gives "-12". The
     * same string is passed to the application and then to the model before the analysis is
     * observed again.
     */
    override fun onMonthChange(year: Int, month: Int) {
        val tvMonthDay = requireView().findViewById<TextView>(R.id.text_day)
        if (month < 10) {
            tvMonthDay.text = "$year-0$month"
        } else {
            tvMonthDay.text = "$year-$month"
        }
        SZApplication.instance.getAttendanceRecord(tvMonthDay.text.toString())
        CLog.d("onMonthChange --> $year - $month")

        viewModel.onMonthChange(tvMonthDay.text.toString())
        observe(true, false)
    }

    /**
     * A null selection is ignored. Otherwise the date is built as year-month-day with zero-padded
     * month and day; for example, month 3 and day 9 give "-03-09". The result is passed to
     * onDayChange, and the records are observed again.
     */
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        CLog.d("onCalendarSelect --> ${calendar?.month} - ${calendar?.day}")

        if (calendar == null) {
            return
        }

        val stringBuffer = StringBuffer()
        stringBuffer.append(calendar.year)
        stringBuffer.append("-")

        if (calendar.month < 10) {
            stringBuffer.append(0)
            stringBuffer.append(calendar.month)
            stringBuffer.append("-")
        } else {
            stringBuffer.append(calendar.month)
            stringBuffer.append("-")
        }

        if (calendar.day < 10) {
            stringBuffer.append(0)
            stringBuffer.append(calendar.day)
        } else {
            stringBuffer.append(calendar.day)
        }

        viewModel.onDayChange(stringBuffer.toString())
        observe(false, true)
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
        CLog.d(String.format("%s : OutOfRange", calendar))
    }

    /**
     * Uses the calendar view's current year and month, padded the same way as onMonthChange, to
     * request records for the month shown on first display.
     */
    private fun updateYearMonth() {
        val calendarView = requireView().findViewById<CalendarView>(R.id.calendarView)
        val textMonthDay = requireView().findViewById<TextView>(R.id.text_day)
        val curYear = calendarView.curYear

        if (calendarView.curMonth < 10) {
            textMonthDay.text = "$curYear-0${calendarView.curMonth}"
        } else {
            textMonthDay.text = "$curYear-${calendarView.curMonth}"
        }

        SZApplication.instance.getAttendanceRecord(textMonthDay.text.toString())
    }

    /**
     * Shows the clock-out label when Preference.hasAttendanceToday() is true, and the clock-in
     * label otherwise.
     */
    private fun updateBtn() {
        if (Preference.hasAttendanceToday()) {
            requireView().findViewById<Button>(R.id.btn_clock_in).setText(R.string.clock_out)
        } else {
            requireView().findViewById<Button>(R.id.btn_clock_in).setText(R.string.clock_in)
        }
    }

    /**
     * The subscription is made in onCreate rather than with the view. Events are moved to the main
     * thread because updateBtn changes a view. The disposable goes to eventHandler2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val disposable: Disposable = EventBus.observe(AttendanceCheckEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                CLog.d("eventHandler2 AttendanceCheckEvent")
                updateBtn()
            }
        eventHandler2.add(disposable)
    }

    fun manualClockIn() {
        // The argument is true only when there is no attendance yet today.
        replaceFragment(AttendanceManualFragment.getInstance(!Preference.hasAttendanceToday()))
    }

    /**
     * No rationale UI is shown; the request goes straight on to the system permission prompt.
     */
    fun showRationaleForManualClockIn(request: PermissionRequest) {
        CLog.d("ManualClockIn OnShowRationale")
        request.proceed()
    }

    /**
     * Denial and the never-ask-again case end in the same CPermissionUtils.onNeverAskAgain call.
     */
    fun onManualClockInDenied() {
        CLog.d("ManualClockIn OnPermissionDenied")
        CPermissionUtils.onNeverAskAgain(requireActivity())
    }

    fun onManualClockInNeverAskAgain() {
        CLog.d("ManualClockIn OnNeverAskAgain")
        CPermissionUtils.onNeverAskAgain(requireActivity())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resolves to the dispatcher extension, not this member
        onRequestPermissionsResult(requestCode, grantResults)
    }
}
