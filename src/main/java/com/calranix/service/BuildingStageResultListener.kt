/*
 * Stores the stage data returned for one building. A successful reply is parsed on the network
 * executor with the service's Gson. When resultCode is 1 and data is non-null, the data is passed
 * to insertBuilding on the disk executor. buildingId appears only in the log line. There is no
 * paging, and failed replies or other result codes are dropped without logging here.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.BuildingStageResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class BuildingStageResultListener(private val service: SZJobIntentService, private val buildingId: Int): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                // Only Result.Success is handled, so a network error leaves the database
                // untouched.
                if (result is Result.Success) {
                    CLog.d("getBuildingStage $buildingId result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), BuildingStageResponseData::class.java)
                    if (data.resultCode == 1) {
                        data.data?.let {
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    BangzuDatabase.getInstance().BangzuDao().insertBuilding(data.data!!)
                                }
                            })
                        }
                    }
                }
            }
        })
    }
}
