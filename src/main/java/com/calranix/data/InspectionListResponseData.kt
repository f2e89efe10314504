/*
 * Pairs a nullable list of Inspection items with a result code and message.
 */
package com.calranix.data

data class InspectionListResponseData(
    var data: ArrayList<Inspection>?,
    var resultCode: Int,
    var resultMsg: String?
)
