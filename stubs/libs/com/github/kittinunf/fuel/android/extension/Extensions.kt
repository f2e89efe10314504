// Stand-in for Fuel 1.x fuel-android responseJson: Fuel 2.3.1's responseString with the body wrapped in Json
// (the callback runs where fuel-android 2.3.1 delivers it, on the main thread).
package com.github.kittinunf.fuel.android.extension

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.CancellableRequest
import com.github.kittinunf.result.Result

fun Request.responseJson(handler: (Request, Response, Result<Json, FuelError>) -> Unit): CancellableRequest =
    responseString { request, response, result ->
        handler(request, response, result.fold({ Result.success(Json(it)) }, { Result.error(it) }))
    }
