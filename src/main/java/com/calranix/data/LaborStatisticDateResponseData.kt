package com.calranix.data

/**
 * 劳务人员出勤情况日统计数据响应数据 汇总
 */
data class LaborStatisticDateResponseData(
    var data: ArrayList<LaborStatisticDate>?,
    var resultCode: Int,
    var resultMsg: String?
)
