/*
 * Holds LiveData for one day's attendance records and one month's attendance analysis, starting
 * from ComUtil.today and ComUtil.month.
 */
package com.calranix.ui.me.viewmodel

import androidx.lifecycle.LiveData

import com.calranix.base.BaseViewModel
import com.calranix.data.AttendanceAnalysis
import com.calranix.data.AttendanceRecord
import com.calranix.data.repository.SZRepository
import com.calranix.utils.ComUtil

class AttendanceModel(var repository: SZRepository) : BaseViewModel() {
    var attendanceRecord: LiveData<List<AttendanceRecord>> = repository.getAttendanceRecordList(ComUtil.today)
    var attendanceAnalysis: LiveData<List<AttendanceAnalysis>> = repository.getAttendanceAnalysisList(ComUtil.month)

    /**
     * 月份切换
     */
    fun onMonthChange(month: String) {
        // This replaces the LiveData reference instead of updating it, so observers must subscribe
        // to the new value again. onDayChange does the same.
        attendanceAnalysis = repository.getAttendanceAnalysisList(month)
    }

    /**
     * 某天考勤切换
     */
    fun onDayChange(day: String) {
        attendanceRecord = repository.getAttendanceRecordList(day)
    }
}
