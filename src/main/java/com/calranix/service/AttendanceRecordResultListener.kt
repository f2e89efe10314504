/*
 * Stores one page of a month's attendance records and pages onward. A successful reply is parsed
 * with the service's Gson on the network executor. The list is queued for insertion on the disk
 * executor. When the page is full, the service is asked for the records after the last id, for the
 * same month. The next request is sent from the network thread right after the insert is queued,
 * so it may go out before this page is written.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.AttendanceRecordResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class AttendanceRecordResultListener(private val service: SZJobIntentService, private val month: String): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        // A FuelError is ignored, so a failed page quietly ends the paging chain.
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                if (result is Result.Success) {
                    CLog.d("getAttendanceRecord $month result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), AttendanceRecordResponseData::class.java)
                    // If resultCode is not 1 or the list is null, nothing is stored and no further
                    // page is requested.
                    if (data.resultCode == 1) {
                        data.data?.let {
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    BangzuDatabase.getInstance().BangzuDao().insertAttendanceRecordList(data.data!!)
                                }
                            })
                            // a full page of 100 means more records may follow after the last id
                            if (it.size == NetworkData.LOAD_NUM) {
                                // Example: a full page whose last record has id 950 leads to
                                // getAttendanceRecord(950, month).
                                service.getAttendanceRecord(it[data.data!!.size-1].id, month)
                            }
                        }
                    }
                }
            }
        })
    }
}
