package com.calranix.data

/**
 * 劳务人员出勤情况统计数据响应数据 汇总总数
 */
data class LaborStatisticSumResponseData(
    var data: LaborStatisticSum?,
    var resultCode: Int,
    var resultMsg: String?
)
