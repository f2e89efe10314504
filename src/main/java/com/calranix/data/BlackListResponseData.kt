/*
 * Server reply carrying LaborInfo entries plus a result code and message.
 */
package com.calranix.data

data class BlackListResponseData(
    var data: ArrayList<LaborInfo>?,
    var resultCode: Int,
    var resultMsg: String?
)
