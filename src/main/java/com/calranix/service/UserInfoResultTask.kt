/*
 * Parses a successful user info response with the service's Gson. When resultCode is 1, it stores
 * the user on the application and stores the user's id in preferences.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.SZApplication
import com.calranix.data.UserInfoResponseData
import com.calranix.storage.Preference
import com.calranix.utils.CLog

class UserInfoResultTask(private val listener: UserInfoResultListener, private val result: Result<Json, FuelError>) : Runnable {

    override fun run() {
        if (result is Result.Failure) {

        } else if (result is Result.Success) {
            CLog.d("getUserInfo result --> ${result.value.obj()}")
            val data = listener.service.gson.fromJson(result.value.obj().toString(), UserInfoResponseData::class.java)
            if (data.resultCode == 1) {
                // 成功
                SZApplication.instance.user = data.data
                // The application user is set even when data is null, but userID is overwritten
                // only when a user came back.
                if (data.data != null) {
                    Preference.userID = data.data!!.userId
                }
            }
        }
    }
}
