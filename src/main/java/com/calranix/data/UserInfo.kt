package com.calranix.data

/**
 * The signed-in user and the project's users; nickName and mobile are shown as given.
 */
data class UserInfo(
    var userId: Int,
    var loginName: String?,
    var userName: String?,
    var password: String?,
    var email: String?,
    var mobile: String,
    var status: Int,
    var gender: String?,
    var avatar: String?,
    var nickName: String,
    var roleIdList: String?,
    var createTime: Long
)
