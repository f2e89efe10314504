/*
 * Wraps one LaborInfo payload with a result code and message.
 */
package com.calranix.data

data class LaborInfoResponseData(
    var data: LaborInfo?,
    var resultCode: Int,
    var resultMsg: String?
)
