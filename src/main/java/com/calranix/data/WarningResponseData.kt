/*
 * Wraps a single nullable Warning with a result code and message.
 */
package com.calranix.data

data class WarningResponseData(
    var data: Warning?,
    var resultCode: Int,
    var resultMsg: String?
)
