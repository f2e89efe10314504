/*
 * Parses a page of the user list and writes it to the local database on the disk executor. It
 * requests another page while pages come back full.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.UserListResponseData
import com.calranix.network.NetworkData
import com.calranix.utils.CLog

class UserListResultTask(private val listener: UserListResultListener, private val result: Result<Json, FuelError>) : Runnable {

    override fun run() {
        if (result is Result.Success) {
            CLog.d("getUserList result --> ${result.value.obj()}")
            val response = listener.service.gson.fromJson(result.value.obj().toString(), UserListResponseData::class.java)
            if (response.resultCode == 1 && response.data != null) {
                // Database work runs on the disk executor, so the clear, the insert and the next
                // request happen there in that order.
                AppExecutors.getInstance().diskIO().execute {
                    // Only the first page (lastId null) clears the table; clearing on later pages
                    // would drop users already saved from earlier pages.
                    if (listener.lastId == null) {
                        BangzuDatabase.getInstance().BangzuDao().clearUserInfo()
                    }
                    BangzuDatabase.getInstance().BangzuDao().insertUserList(response.data!!)
                    // A full page of 100 means more users may follow; fetch the next page
                    if (response.data!!.size == NetworkData.LOAD_NUM) {
                        listener.service.getUserList(response.data!![response.data!!.size - 1].userId)
                    }
                }
            }
        }
    }
}
