/*
 * Saves the nation list from a successful response. The JSON is parsed on the network executor
 * and, when the list holds entries, it is inserted on the disk executor. No table is cleared and
 * no further pages are requested.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.SysNationResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetSysNationListener(private val service: SZJobIntentService) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            when (result) {
                is Result.Success -> {
                    CLog.d("getSysNation result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), SysNationResponseData::class.java)

                    if (response.resultCode == 1) {
                        // A null or empty list, another resultCode or a Failure writes nothing.
                        if (response.data != null && response.data!!.isNotEmpty()) {
                            AppExecutors.getInstance().diskIO().execute {
                                // Existing rows are not removed first, so how repeated nations are
                                // kept depends on insertNationList.
                                BangzuDatabase.getInstance().BangzuDao().insertNationList(response.data!!)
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
