/*
 * Shared reply handling for the login fragments: each subclass sends its own request and passes
 * the Fuel result to onLogin, which parses it, stores the session on success and leaves the login
 * screen.
 */
package com.calranix.ui.login

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.R
import com.calranix.base.BaseFragment
import com.calranix.base.SZApplication
import com.calranix.data.LoginResponseData
import com.calranix.storage.Preference
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ViewHelper

open class LoginBaseFragment : BaseFragment() {

    fun onLogin(result: Result<Json, FuelError>) {
        when (result) {
            is Result.Failure -> {
                ViewHelper.showToast(R.string.login_failed)
            }
            is Result.Success -> {
                CLog.d("onLogin --> ${result.value.obj()}")
                // The JSON object is turned back into a string so gson can map it onto
                // LoginResponseData.
                val responseData = gson.fromJson(result.value.obj().toString(), LoginResponseData::class.java)
                // Only result code 1 counts as success; any other code shows the server message,
                // or nothing if resultMsg is null.
                when (responseData.resultCode) {
                    1 -> {
                        // Token and user ID go to Preference and the user to the application
                        // object before any navigation.
                        Preference.localToken = responseData.data.access_token
                        Preference.userID = responseData.data.userinfo.userId
                        SZApplication.instance.user = responseData.data.userinfo

                        // Navigation is skipped if the fragment is no longer attached when the network
                        // reply arrives.
                        activity?.let { ActivityHelper.goMain(it) }
                        // Called after the user is set on the application, so its login handling
                        // already sees the new user.
                        SZApplication.instance.onLogin()
                        activity?.finish()
                    }
                    else ->
                        responseData.resultMsg?.let { ViewHelper.showToast(it) }
                }
            }
        }
    }
}
