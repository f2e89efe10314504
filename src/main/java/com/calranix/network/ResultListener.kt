/*
 * Receives responseJsonWithListener results; onResult does nothing unless overridden.
 */
package com.calranix.network

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result

/**
 * 执行结果监听器
 */
interface ResultListener {

    fun onResult(result: Result<Json, FuelError>) {
    }
}
