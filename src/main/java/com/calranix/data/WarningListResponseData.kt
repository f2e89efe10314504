/*
 * Wraps a nullable list of Warning records with a result code and message.
 */
package com.calranix.data

data class WarningListResponseData(
    var data: ArrayList<Warning>?,
    var resultCode: Int,
    var resultMsg: String?
)
