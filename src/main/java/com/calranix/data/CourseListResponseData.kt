/*
 * Response wrapper pairing a list of courses with a result code and message.
 */
package com.calranix.data

data class CourseListResponseData(
    var data: ArrayList<Course>?,
    var resultCode: Int,
    var resultMsg: String?
)
