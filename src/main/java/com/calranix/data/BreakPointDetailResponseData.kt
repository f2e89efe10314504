/*
 * Same wrapper shape, but carries one nullable BreakPointCheck instead of a list.
 */
package com.calranix.data

data class BreakPointDetailResponseData(
    var data:BreakPointCheck?,
    var resultCode:Int,
    var resultMsg: String?
)
