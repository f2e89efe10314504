package com.calranix.data

/**
 * 劳工工种统计实体
 */
data class LaborStatistic(
    val jobId: String?,
    val jobName: String?, // 工种名称
    val num: Int
)
