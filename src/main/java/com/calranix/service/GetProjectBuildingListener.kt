/*
 * Parses a building-list page on the network executor, then stores it on the disk executor and
 * asks for the next page while pages come back full. lastId is null only for the first page, and
 * only that page wipes the stored buildings. Each building in a page also gets a stage request.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.BuildingListResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetProjectBuildingListener(private val service: SZJobIntentService, private val lastId: Int?) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            when (result) {
                is Result.Success -> {
                    CLog.d("getBuildingList result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), BuildingListResponseData::class.java)

                    if (response.resultCode == 1) {
                        // A null or empty list does nothing, so an empty first page keeps the old
                        // buildings.
                        if (response.data != null && response.data!!.isNotEmpty()) {
                            AppExecutors.getInstance().diskIO().execute {
                                // the first page replaces the stored buildings
                                if(null == lastId)
                                    BangzuDatabase.getInstance().BangzuDao().clearBuilding()

                                BangzuDatabase.getInstance().BangzuDao().insertBuildingList(response.data!!)

                                // a full page means more may follow; continue after the last id
                                if (response.data!!.size == NetworkData.LOAD_NUM) {
                                    // With LOAD_NUM at 20 and ids 1 to 20 returned, this passes
                                    // 20; a shorter page ends the chain.
                                    service.getProjectBuilding(response.data!![response.data!!.size-1].id)
                                }
                            }
                            // These calls are issued right after the disk task is queued, so they
                            // may run before the insert finishes.
                            response.data!!.forEach {
                                service.getBuildingStage(it.id)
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
