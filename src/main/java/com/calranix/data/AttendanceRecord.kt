/*
 * Room entity for one clock-in or clock-out event, keyed by id and read per user and day through
 * BangzuDao.
 */
package com.calranix.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "attendance_record")
data class AttendanceRecord(
        @PrimaryKey
        var id: Int,

        var userId: Int,

        var projectId: Int?,

        var attendanceDate: String?,

        var checkType: Int?,

        var positionStatus: Int?,

        var remark: String?,

        var createTime: Long?) {
    /**
     * Values for checkType.
     */
    companion object {
        const val CHECK_TYPE_IN = 1 //上班打卡
        const val CHECK_TYPE_OUT = 2 //下班打卡
    }
}
