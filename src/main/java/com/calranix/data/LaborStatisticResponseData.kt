package com.calranix.data

/**
 * 劳务人员出勤情况统计数据响应数据 汇总
 */
data class LaborStatisticResponseData(
    var data: ArrayList<LaborStatistic>?,
    var resultCode: Int,
    var resultMsg: String?
)
