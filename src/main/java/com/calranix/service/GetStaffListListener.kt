/*
 * Downloads the staff list page by page, parsing responses on the network executor. The disk
 * executor clears the table for the first page (lastId null) and inserts the rows. When the page
 * holds exactly LOAD_NUM entries, it calls service.getStaffList with the last entry's userId.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.StaffListResponseData
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class GetStaffListListener(private val service: SZJobIntentService, private val lastId: Int?) : ResultListener {

    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(Runnable {
            // Only Success is handled; a Failure falls through the when and does nothing.
            when (result) {
                is Result.Success -> {
                    CLog.d("getStaffList result --> ${result.value.obj()}")
                    val response = service.gson.fromJson(result.value.obj().toString(), StaffListResponseData::class.java)
                    if (response.resultCode == 1 && response.data != null) {
                        AppExecutors.getInstance().diskIO().execute {
                            if(null == lastId)
                                BangzuDatabase.getInstance().BangzuDao().clearStaff()

                            BangzuDatabase.getInstance().BangzuDao().insertStaffList(response.data!!)

                            if (response.data!!.size == NetworkData.LOAD_NUM) {
                                // The cursor here is userId, so lastId holds a user id rather than
                                // a row id.
                                service.getStaffList(response.data!![response.data!!.size-1].userId)
                            }
                        }
                    }
                }
            }
        })
    }
}
