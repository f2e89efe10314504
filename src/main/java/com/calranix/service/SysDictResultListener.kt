/*
 * Receives the dictionary request result, runs the interface's default onResult first, then passes
 * the result to a SysDictResultTask on the network executor.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.network.ResultListener

class SysDictResultListener(val service: SZJobIntentService) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)

        AppExecutors.getInstance().networkIO().execute(SysDictResultTask(this, result))
    }
}
