/*
 * Receives the user info result and runs the interface's default onResult. It then queues a
 * UserInfoResultTask on the network executor so parsing happens off the calling thread.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.network.ResultListener

class UserInfoResultListener(val service: SZJobIntentService) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)

        AppExecutors.getInstance().networkIO().execute(UserInfoResultTask(this, result))
    }
}
