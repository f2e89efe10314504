/*
 * Holds a nullable list of nation records along with a result code and message.
 */
package com.calranix.data

data class SysNationResponseData(
    var data: ArrayList<Nation>?,
    var resultCode: Int,
    var resultMsg: String?
)
