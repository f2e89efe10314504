/*
 * Wraps a nullable ArrayList of Paper alongside an integer result code and nullable message.
 */
package com.calranix.data

data class ExamListResponseData(
    var data: ArrayList<Paper>?,
    var resultCode: Int,
    var resultMsg: String?
)
