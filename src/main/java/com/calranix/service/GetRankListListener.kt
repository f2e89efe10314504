/*
 * Stores the ranking list page by page. The response is parsed on the network executor and written
 * on the disk executor, and a full page leads to a call for the following page keyed by the last
 * entry's ranking rather than an id. A null lastRanking marks the first page and clears the stored
 * list first.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.RankListResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetRankListListener(private val service: SZJobIntentService, private val lastRanking: Int?) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute {
            when (result) {
                is Result.Success -> {
                    CLog.d("getRankList result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), RankListResponseData::class.java)
                    if (response.resultCode == 1) {
                        // Unlike GetProjectBuildingListener, an empty list still passes here, so
                        // an empty first page leaves the table cleared and empty.
                        if (response.data != null) {
                            AppExecutors.getInstance().diskIO().execute {
                                if(null == lastRanking)
                                    BangzuDatabase.getInstance().BangzuDao().clearRankList()

                                BangzuDatabase.getInstance().BangzuDao().insertRankList(response.data!!)

                                if (response.data!!.size == NetworkData.LOAD_NUM) {
                                    // A shorter page ends the chain; for example, 7 entries with
                                    // LOAD_NUM at 20 requests nothing more.
                                    service.getRankList(response.data!![response.data!!.size-1].ranking)
                                }
                            }
                        }
                    }
                }

                is Result.Failure -> {
                    // 网络或其它异常
                }
            }
        }
    }

}
