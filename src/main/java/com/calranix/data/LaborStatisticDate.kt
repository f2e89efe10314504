package com.calranix.data

/**
 * 劳工员工增长统计
 */
data class LaborStatisticDate(
    val staDate: String, // 统计日期
    val num: Int
)
