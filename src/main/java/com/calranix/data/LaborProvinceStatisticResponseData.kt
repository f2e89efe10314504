/*
 * Wraps a list of province statistics with a result code and message.
 */
package com.calranix.data

data class LaborProvinceStatisticResponseData(
    var data: ArrayList<LaborProvinceStatistic>?,
    var resultCode: Int,
    var resultMsg: String?
)
