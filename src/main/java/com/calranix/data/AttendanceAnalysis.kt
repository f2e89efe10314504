/*
 * Room entity holding one attendance status per calendar date, with calendarDate as its primary
 * key.
 */
package com.calranix.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "attendance_analysis")
data class AttendanceAnalysis(
        var userId: Int?,

        var status: Int?,

        @PrimaryKey
        var calendarDate: String) {
    /**
     * Codes held in the status field.
     */
    companion object {
        const val ATTENDANCE_STATUS_NORMAL = 1 //已签到
        const val ATTENDANCE_STATUS_ABNORMAL = 2 //异常状态
        const val ATTENDANCE_STATUS_ABSENCE = 3 //未签到
        const val ATTENDANCE_STATUS_HOLIDAY = 4 //休息日
    }
}
