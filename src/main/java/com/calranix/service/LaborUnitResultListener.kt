/*
 * Pages through labor units. Each reply is parsed on the network executor. The clear, the insert
 * and the next-page request then all run in one Runnable on the disk executor. A null lastId marks
 * the first page, which clears the table before inserting; later pages only add rows. A full page
 * calls service.getLaborUnit with the last unit's id, so the chain stops at the first short or
 * failed page.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.LaborUnitListResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class LaborUnitResultListener(private  val service: SZJobIntentService, private val lastId: Int?): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                if (result is Result.Success) {
                    CLog.d("getLaborUnitList result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), LaborUnitListResponseData::class.java)
                    if (data.resultCode == 1) {
                        data.data?.let {
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    // only the first page replaces the stored list
                                    lastId?.let { _ ->
                                    } ?: kotlin.run {
                                        // The let block is empty, so any non-null lastId skips
                                        // this; run executes only when lastId is null.
                                        BangzuDatabase.getInstance().BangzuDao().clearLaborUnit()
                                    }
                                    BangzuDatabase.getInstance().BangzuDao().insertLaborUnitList(data.data!!)
                                    // This check runs after the insert on the disk thread, so each
                                    // page is written before the next one is requested. Example: a
                                    // full page ending at id 4021 calls getLaborUnit(4021).
                                    if (it.size == NetworkData.LOAD_NUM) {
                                        service.getLaborUnit(it[data.data!!.size-1].id)
                                    }
                                }
                            })
                        }

                    }

                }
            }
        })
    }
}
