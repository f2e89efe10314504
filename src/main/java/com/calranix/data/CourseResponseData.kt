/*
 * Response wrapper pairing a single course with a result code and message.
 */
package com.calranix.data

data class CourseResponseData(
    var data: Course?,
    var resultCode: Int,
    var resultMsg: String?
)
