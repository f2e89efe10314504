/*
 * Wraps one nullable Paper together with an integer result code and nullable message.
 */
package com.calranix.data

data class ExamDetailResponseData(
    var data: Paper?,
    var resultCode: Int,
    var resultMsg: String?
)
