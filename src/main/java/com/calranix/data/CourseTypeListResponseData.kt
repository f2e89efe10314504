/*
 * Holds a list of course types along with a numeric result code and a message.
 */
package com.calranix.data

import java.util.ArrayList

data class CourseTypeListResponseData(
    var data: ArrayList<CourseType>?,
    var resultCode: Int,
    var resultMsg: String?
)
