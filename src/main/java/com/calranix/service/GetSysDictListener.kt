/*
 * Refreshes the system dictionary with no paging. A successful response is parsed on the network
 * executor, and on the disk executor the stored dictionary is cleared and replaced by the returned
 * list in one task.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.SysDictResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetSysDictListener(private val service: SZJobIntentService) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            // Only Success is handled by this when; a Failure result changes nothing.
            when (result) {
                is Result.Success -> {
                    CLog.d("getSysDict result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), SysDictResponseData::class.java)

                    // Any resultCode other than 1 leaves the stored dictionary as it is.
                    if (response.resultCode == 1) {
                        AppExecutors.getInstance().diskIO().execute {
                            BangzuDatabase.getInstance().BangzuDao().clearDict()
                            BangzuDatabase.getInstance().BangzuDao().insertDictList(response.data)
                        }
                    }
                }
            }
        }
    }

}
