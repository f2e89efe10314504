/*
 * Server reply carrying daily attendance statuses plus a result code and message.
 */
package com.calranix.data

data class AttendanceAnalysisResponseData(
        var data: ArrayList<AttendanceAnalysis>?,
        var resultCode: Int,
        var resultMsg: String?
)
