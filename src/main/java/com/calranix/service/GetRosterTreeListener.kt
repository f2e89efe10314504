/*
 * Replaces the stored roster tree with each successful response. The JSON is parsed on the network
 * executor, and on the disk executor the table is cleared and refilled in one task. Unlike the
 * paged listeners, it takes no cursor and never asks for further data.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.RosterTreeResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetRosterTreeListener(private val service: SZJobIntentService) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            when (result) {
                is Result.Success -> {
                    CLog.d("getRosterTreeList result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), RosterTreeResponseData::class.java)
                    if (response.resultCode == 1 && response.data != null) {
                        AppExecutors.getInstance().diskIO().execute {
                            // Clearing happens before inserting in the same task, so a non-null
                            // but empty list leaves the tree empty.
                            BangzuDatabase.getInstance().BangzuDao().clearRosterTree()
                            BangzuDatabase.getInstance().BangzuDao().insertRosterTreeList(response.data!!)
                        }
                    }
                }

                is Result.Failure -> {

                }
            }
        }
    }
}
