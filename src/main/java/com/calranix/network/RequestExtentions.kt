/*
 * Adds Fuel request helpers that attach the locally stored token as a header and wrap JSON
 * responses with shared error handling. A caller adds headers with addHead or addAuthorization,
 * then fires the request with responseJsonCustom or responseJsonWithListener. Both send failures
 * through handleNetworkError, which logs the status and shows one server-error toast. The custom
 * variant reads a server "code" from the error body for its error callback. The listener variant
 * checks successful bodies for the expired-login code and logs the user out.
 */
package com.calranix.network

import android.text.TextUtils
import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.android.extension.responseJson
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.calranix.R
import com.calranix.base.SZApplication
import com.calranix.data.ResponseData
import com.calranix.storage.Preference
import com.calranix.utils.ActivityHelper
import com.calranix.utils.CLog
import com.calranix.utils.ViewHelper
import org.json.JSONObject

/**
 * request添加头
 */
fun Request.addHead(): Request {
    return this.header(
        mapOf(
            "Authorization" to Preference.localToken,
            "Content-Type" to "application/json; charset=utf8"
        )
    )
}

/**
 * request添加授权
 */
fun Request.addAuthorization(): Request {
    return this.header(
        mapOf(
            "Authorization" to Preference.localToken
        )
    )
}

/**
 * fuel扩展成返回json的请求
 * @param commonHandler 通用处理方法，会在请求回来后最先执行
 * @param errorHandler 错误时处理方法，接受HTTP状态码和服务器返回的code，会在默认的错误处理之后被执行
 * @param handleBaseError 是否处理通用错误：显示错误toast
 * @param successHandler 成功时处理方法，接受请求返回的成功结果
 */
fun Request.responseJsonCustom(
    commonHandler: (() -> Unit)? = null,
    errorHandler: ((Int, Int?) -> Unit)? = null, //(HTTP StatusCode, ErrorResultCode)
    handleBaseError: Boolean = true,
    successHandler: ((Result.Success<Json>) -> Unit)? = null
) {
    // Connect and read timeouts are both 60 seconds (60 * 1000 ms).
    this.timeout(60 * 1000)
        .timeoutRead(60 * 1000)
        .responseJson { _, response, result ->
            commonHandler?.invoke()

            if (result is Result.Success) {
                try {
                    CLog.d("Success ${this.url}")
                } catch (e: Exception) {
                }

                successHandler?.invoke(result)

            } else if (result is Result.Failure) {
                var resultCode: Int? = null

                //先获取服务器返回的code
                result.error.errorData.let {
                    // An empty error body skips parsing and leaves resultCode null for
                    // errorHandler.
                    if (!TextUtils.isEmpty(String(it, Charsets.UTF_8))) {
                        // A non-empty body that is not JSON returns from the whole callback early,
                        // so neither the toast nor errorHandler runs.
                        val resultObj = try {
                            JSONObject(String(result.error.errorData, Charsets.UTF_8))
                        } catch (e: Exception) {
                            //返回内容不是json时不再继续处理
                            return@responseJson
                        }

                        if (resultObj.has("code")) {
                            resultCode = resultObj.optInt("code")
                        }
                    }
                }

                val errorCode = response.statusCode

                //目前认为非200的都是错误
                if (handleBaseError)
                    // With handleBaseError false the toast is skipped, but errorHandler below
                    // still gets the status and the parsed code.
                    handleNetworkError(errorCode, result.error)

                //走到处理callback
                errorHandler?.invoke(errorCode, resultCode)

            }
        }
}

/**
 * fuel扩展成返回json的请求，使用监听器回调
 * @param listener 结果监听器：onResult回调
 *
 * 1.请求失败（http状态非200）会显示错误toast
 * 2.返回ResponseData的resultCode字段等于1030102时：登录超时，跳转至登录页面
 */
fun Request.responseJsonWithListener(listener: ResultListener) {
    this.responseJson { _, response, result ->
        if (result is Result.Success) {
            try {
                CLog.d("Success ${this.url}: $result")

                // A parse failure here is swallowed by the empty catch, and the listener still
                // receives the result.
                val responseData = Gson()
                    .fromJson(result.get().obj().toString(), ResponseData::class.java)

                //登录超时
                if (responseData?.resultCode == 1_03_01_02) {
                    //清理登录数据
                    Preference.localToken = ""
                    // On expiry the token is cleared before navigating, and the return below means
                    // listener.onResult is never called for this response.
                    ActivityHelper.goLogin(SZApplication.instance)
                    SZApplication.instance.onLogout()
                    ViewHelper.showToast(R.string.token_expired)
                    return@responseJson
                }

            } catch (e: Exception) {
            }

        } else if (result is Result.Failure) {
            val errorCode = response.statusCode
            handleNetworkError(errorCode, result.error)

        }

        // Reached on normal success and on failure after the toast has been shown.
        listener.onResult(result)
    }
}

/**
 * 处理http的错误
 */
fun Request.handleNetworkError(errorCode: Int, error: FuelError) {
    try {
        CLog.e("NetworkError: $errorCode for url: ${this.url}")
    } catch (e: Exception) {
    }

    // Every status gets the same toast; errorCode only appears in the log line and error is not
    // read.
    ViewHelper.showToast(R.string.server_error)
}
