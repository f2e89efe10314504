/*
 * Pairs a nullable DailyReport with a result code and nullable message.
 */
package com.calranix.data

data class DailyReportDetailResponseData (
    var data : DailyReport?,
    var resultCode : Int,
    var resultMsg : String?
)
