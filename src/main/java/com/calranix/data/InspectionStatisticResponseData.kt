/*
 * Pairs a nullable InspectionStatistic payload with a result code and message.
 */
package com.calranix.data

data class InspectionStatisticResponseData(
    var data: InspectionStatistic?,
    var resultCode: Int,
    var resultMsg: String?
)
