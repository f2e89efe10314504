/*
 * Response wrapper holding a nullable department list, a non-null result code and an optional
 * message.
 */
package com.calranix.data

import java.util.ArrayList

data class DepartmentListResponseData(
    var data: ArrayList<Department>?,
    var resultCode: Int,
    var resultMsg: String?
)
