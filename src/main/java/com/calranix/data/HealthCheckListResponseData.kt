/*
 * Wraps a response: a health check list that may be null, a result code, and a message.
 */
package com.calranix.data

import java.util.ArrayList

data class HealthCheckListResponseData(
    var data: ArrayList<HealthCheck>?,
    var resultCode: Int,
    var resultMsg: String?
)
