/*
 * Wraps one Inspection with a result code and message, and data may be null.
 */
package com.calranix.data

data class InspectionDetailResponseData(var data: Inspection?, var resultCode: Int, var resultMsg: String?)
