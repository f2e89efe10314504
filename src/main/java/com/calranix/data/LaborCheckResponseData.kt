/*
 * Wraps a LaborCheck payload with a numeric result code and message.
 */
package com.calranix.data

data class LaborCheckResponseData(
    var data: LaborCheck?,
    var resultCode: Int,
    var resultMsg: String?
)
