/*
 * Pairs a non-null account with a numeric result code and an optional result message.
 */
package com.calranix.data

data class LoginResponseData(
    var data: Account,
    var resultCode: Int,
    var resultMsg: String?
)
