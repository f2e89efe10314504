/*
 * Wraps a result code, a message and a nullable list of PointDetail entries in one response.
 */
package com.calranix.data

data class PointDetailResponseData(var data: ArrayList<PointDetail>?, var resultCode: Int, var resultMsg: String?)
