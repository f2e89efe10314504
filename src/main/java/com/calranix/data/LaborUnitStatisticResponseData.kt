/*
 * Holds a nullable list of labor-unit statistics with a numeric result code and an optional
 * message.
 */
package com.calranix.data

data class LaborUnitStatisticResponseData (
    var data: ArrayList<LaborUnitStatistic>?,
    var resultCode: Int,
    var resultMsg: String?
)
