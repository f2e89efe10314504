/*
 * Holds a login result: the token, its expires_in value and the user.
 */
package com.calranix.data

data class Account(
    var access_token: String,
    var expires_in: Int,
    var userinfo: UserInfo
)
