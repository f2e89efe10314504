/*
 * Queues a UserListResultTask on the network executor for each user list page. It keeps lastId so
 * the task can tell the first page (null) from later ones.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.network.ResultListener

class UserListResultListener(val service: SZJobIntentService, val lastId: Int?) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)

        AppExecutors.getInstance().networkIO().execute(UserListResultTask(this, result))
    }
}
