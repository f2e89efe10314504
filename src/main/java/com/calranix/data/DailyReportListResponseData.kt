/*
 * Pairs a nullable DailyReportSimple list with a result code and nullable message.
 */
package com.calranix.data

data class DailyReportListResponseData (
    var data : ArrayList<DailyReportSimple>?,
    var resultCode : Int,
    var resultMsg : String?
)
