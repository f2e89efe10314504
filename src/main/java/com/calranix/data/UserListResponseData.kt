/*
 * Holds a nullable list of user records with a result code and message.
 */
package com.calranix.data

data class UserListResponseData(
    var data: ArrayList<UserInfo>?,
    var resultCode: Int,
    var resultMsg: String?
)
