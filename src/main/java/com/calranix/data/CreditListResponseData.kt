/*
 * Wraps a list of credits together with a numeric result code and a message.
 */
package com.calranix.data

import java.util.ArrayList

data class CreditListResponseData(
    var data: ArrayList<Credit>?,
    var resultCode: Int,
    var resultMsg: String?
)
