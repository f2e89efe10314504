/*
 * Syncs the user's project list and keeps the selected project in Preference pointing at a listed
 * project. A reply with resultCode 1 and a non-empty list is parsed on the network executor. The
 * stored projectID is checked against that list, and the list then replaces the stored projects on
 * the disk executor. A null or empty list changes neither Preference nor the database.
 */
package com.calranix.service

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.calranix.base.AppExecutors
import com.calranix.data.BangzuDatabase
import com.calranix.data.ProjectResponseData
import com.calranix.network.ResultListener
import com.calranix.storage.Preference
import com.calranix.utils.CLog

class MyProjectResultListener(private val service: SZJobIntentService): ResultListener {
    override fun onResult(result: Result<Json, FuelError>) {
        super.onResult(result)
        AppExecutors.getInstance().networkIO().execute(object : Runnable{
            override fun run() {
                if (result is Result.Success) {
                    CLog.d("getMyProject result --> ${result.value.obj()}")
                    val data = service.gson.fromJson(result.value.obj().toString(), ProjectResponseData::class.java)
                    if (data.resultCode == 1) {
                        // takeIf guarantees the list has an element, which the it[0] reads below
                        // depend on.
                        data.data?.takeIf { it.isNotEmpty() }?.let {
                            var saved = false
                            // A negative projectID counts as no selection, so saved stays false
                            // and the first listed project is chosen.
                            if (Preference.projectID >= 0) {
                                it.forEach { project ->
                                    if (project.id == Preference.projectID) {
                                        saved = true
                                    }
                                }
                            }
                            // fall back to the first project when the stored one is no longer listed
                            if (!saved) {
                                // Example: a stored projectID of 7 with a reply listing ids 3 and
                                // 5 sets projectID to 3 and copies that project's name and
                                // cityCode.
                                Preference.projectID = it[0].id
                                Preference.projectName = it[0].projectName
                                Preference.projectCityCode = it[0].cityCode
                            }
                            AppExecutors.getInstance().diskIO().execute(object :Runnable{
                                override fun run() {
                                    // Clearing before the insert means projects absent from this
                                    // reply are not kept.
                                    BangzuDatabase.getInstance().BangzuDao().clearProject()
                                    BangzuDatabase.getInstance().BangzuDao().insertProjectList(data.data!!)
                                }
                            })
                        }
                    }
                }
            }
        })
    }
}
