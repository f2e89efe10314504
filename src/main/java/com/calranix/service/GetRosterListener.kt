/*
 * Fills the roster labor table from paged responses, parsing each result on the network executor.
 * On the disk executor the table is cleared for the first page (lastId null) and the rows are
 * inserted. A page of exactly LOAD_NUM rows then triggers service.getRoster with the last row's
 * id.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.RosterLaborResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetRosterListener(private val service: SZJobIntentService, private val lastId: Int?) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            when (result) {
                is Result.Success -> {
                    CLog.d("getRosterLaborList result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), RosterLaborResponseData::class.java)
                    // Any other result code, a null list or a failed request leaves the table
                    // untouched.
                    if (response.resultCode == 1 && response.data != null) {
                        AppExecutors.getInstance().diskIO().execute {
                            if(null == lastId)
                                BangzuDatabase.getInstance().BangzuDao().clearRosterLabor()

                            BangzuDatabase.getInstance().BangzuDao().insertRosterLaborList(response.data!!)

                            // Pages are fetched one after another, each started from the previous
                            // page's disk task.
                            if (response.data!!.size == NetworkData.LOAD_NUM) {
                                service.getRoster(response.data!![response.data!!.size-1].id)
                            }
                        }
                    }
                }
                is Result.Failure -> {
                }
            }
        }
    }
}
