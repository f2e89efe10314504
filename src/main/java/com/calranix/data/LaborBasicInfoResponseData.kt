/*
 * Wraps a LaborInfo payload with a numeric result code and message.
 */
package com.calranix.data

data class LaborBasicInfoResponseData(
    var data: LaborInfo?,
    var resultCode: Int,
    var resultMsg: String?
)
