/*
 * Wraps a nullable list of BreakPointCheck with a result code and optional message.
 */
package com.calranix.data

data class BreakPointCheckResponseData(
    var data:ArrayList<BreakPointCheck>?,
    var resultCode:Int,
    var resultMsg: String?
)
