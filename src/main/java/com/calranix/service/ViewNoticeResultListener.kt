/*
 * Logs the body of a successful view notice response on the thread that delivers it; failures get
 * only the interface's default onResult handling.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class ViewNoticeResultListener : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)

        if (result is Result.Success) {
            CLog.d("viewNotice result --> ${result.value.obj()}")
        }
    }
}
