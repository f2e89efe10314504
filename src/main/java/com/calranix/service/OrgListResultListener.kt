/*
 * Replaces the stored department list with the server's. A successful reply is parsed with the
 * service's Gson on the network executor. When resultCode is 1 and data is non-null, the disk
 * executor clears the department table and inserts the new list. A non-null but empty list
 * therefore empties the table. A failed reply or another resultCode keeps the old rows.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.DepartmentListResponseData
import com.calranix.network.ResultListener
import com.calranix.utils.CLog

class OrgListResultListener(private val service: SZJobIntentService): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                if (result is Result.Success) {
                    CLog.d("getOrgList result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), DepartmentListResponseData::class.java)
                    if (data.resultCode == 1) {
                        data.data?.let {
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    // Clear and insert share one Runnable and run in this order,
                                    // so the insert always follows this clear.
                                    BangzuDatabase.getInstance().BangzuDao().clearDepartment()
                                    BangzuDatabase.getInstance().BangzuDao().insertDepartmentList(data.data!!)
                                }
                            })
                        }

                    }

                }
            }
        })
    }
}
