/*
 * Saves the course type list from a single reply. The JSON is parsed with the service's Gson on
 * the network executor. When resultCode is 1 and the list is non-null, it is inserted on the disk
 * executor. No clear step comes before the insert, so this code does not remove types that are
 * missing from the reply.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.CourseTypeListResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class CourseTypeResultListener(private val service: SZJobIntentService): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                if (result is Result.Success) {
                    CLog.d("getCourseType result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), CourseTypeListResponseData::class.java)
                    if (data.resultCode == 1) {
                        data.data?.let {
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    // The database write is moved to the disk executor, which
                                    // keeps it off the network executor that did the parsing.
                                    BangzuDatabase.getInstance().BangzuDao().insertCourseTypeList(data.data!!)
                                }
                            })
                        }

                    }

                }
            }
        })
    }
}
