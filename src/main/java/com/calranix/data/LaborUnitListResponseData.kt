package com.calranix.data

/**
 * 劳务单位信息列表
 */
data class LaborUnitListResponseData(
    var data: ArrayList<LaborUnit>?,
    var resultCode: Int,
    var resultMsg: String?
)
