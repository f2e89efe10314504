/*
 * Server reply carrying attendance check records plus a result code and message.
 */
package com.calranix.data

data class AttendanceRecordResponseData(
        var data: ArrayList<AttendanceRecord>?,
        var resultCode: Int,
        var resultMsg: String?
)
