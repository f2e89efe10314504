package com.calranix.data

/**
 * 劳工地域分布统计实体
 */
data class LaborProvinceStatistic(
    val provinceId: Int?,
    val provinceName: String?, // 省份名称
    val num: Int
)
