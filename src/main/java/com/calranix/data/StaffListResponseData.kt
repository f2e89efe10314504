/*
 * Holds a nullable list of staff records together with a result code and message.
 */
package com.calranix.data

data class StaffListResponseData(
    var data: ArrayList<Staff>?,
    var resultCode: Int,
    var resultMsg: String?
)
