package com.calranix.data

/**
 * 劳务人员统计总数
 */
data class LaborStatisticSum(
    val totalLabors: Int
)
