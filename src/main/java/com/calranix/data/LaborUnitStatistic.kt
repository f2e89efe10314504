package com.calranix.data

/**
 * 劳务人员出勤情况统计
 */
data class LaborUnitStatistic(
    val unitCode: String?,
    val unitName: String?,
    val totalNum: Int?,
    val totalNumOnDuty:Int?//当日出勤人数
)
