/*
 * Holds one nullable user record with a result code and message.
 */
package com.calranix.data

data class UserInfoResponseData(
    var data: UserInfo?,
    var resultCode: Int,
    var resultMsg: String?
)
