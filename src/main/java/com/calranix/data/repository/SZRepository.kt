/*
 * Gives the app one shared place to read stored data as LiveData. Each getter forwards to the DAO.
 * The user- or project-scoped getters add the id read from Preference at call time, so the query
 * uses whatever id is stored at that moment.
 */
package com.calranix.data.repository

import androidx.lifecycle.LiveData
import com.calranix.data.AttendanceAnalysis
import com.calranix.data.AttendanceRecord
import com.calranix.data.BangzuDao
import com.calranix.data.Building
import com.calranix.data.Dict
import com.calranix.data.LaborUnit
import com.calranix.data.Message
import com.calranix.data.PointRank
import com.calranix.data.Project
import com.calranix.data.RosterLabor
import com.calranix.data.Staff
import com.calranix.network.NetworkData
import com.calranix.storage.Preference
import com.calranix.utils.CLog

/**
 * The constructor is private, so instances come only from getInstance, and the first caller fixes
 * dao and network for the life of the process.
 */
class SZRepository private constructor(
    val dao: BangzuDao,
    val network: NetworkData
) {

    companion object {
        /**
         * The single shared instance; it stays null until the first getInstance call.
         */
        private var s_instance: SZRepository? = null

        /**
         * If the instance is already set, it is returned without locking. Otherwise the method
         * locks on the companion and checks again, so two first callers build only one repository.
         * Arguments passed on any later call are ignored.
         */
        fun getInstance(dao: BangzuDao, networkData: NetworkData): SZRepository {
            return s_instance ?: synchronized(this) {
                s_instance ?: SZRepository(dao, networkData).also { s_instance = it }
            }
        }
    }
    
    fun getDict(cateCode: String): LiveData<List<Dict>> {
        return dao.getDict(cateCode)
    }

    fun getProjects(): LiveData<List<Project>> {
        return dao.getProject()
    }

    /**
     * Logs the stored project id before the query, so the log shows which project was asked for.
     */
    fun getCurrentProject(): LiveData<Project> {
        CLog.d("getCurrentProject()  -> " + Preference.projectID)
        return dao.getProject(Preference.projectID)
    }

    /**
     * The project id is read once, when this is called. After a project switch, call it again to
     * query the new id.
     */
    fun getBuildingList(): LiveData<List<Building>> {
        return dao.getProjectBuilding(Preference.projectID)
    }

    fun getBuilding(id: Int): LiveData<Building> {
        return dao.getBuilding(id)
    }

    fun getStaffList(): LiveData<List<Staff>> {
        return dao.getStaffList()
    }

    fun getRosterLaborList(): LiveData<List<RosterLabor>> {
        return dao.getRosterLaborList()
    }

    fun getLaborUnitList(): LiveData<List<LaborUnit>> {
        return dao.getLaborUnitList()
    }

    /**
     * Filters by the user id from Preference and the given day string, which is passed through
     * unchanged.
     */
    fun getAttendanceRecordList(day: String): LiveData<List<AttendanceRecord>> {
        return dao.getAttendanceRecordList(Preference.userID,day);
    }

    /**
     * Appends an asterisk to month before the query, so a month "M" reaches the DAO as "M*"
     * together with the user id.
     */
    fun getAttendanceAnalysisList(month: String): LiveData<List<AttendanceAnalysis>> {
        return dao.getAttendanceAnalysisList(Preference.userID,month+"*");
    }

    fun getSelfRank(): LiveData<PointRank> {
        return dao.getRank(Preference.userID);
    }

    fun getRankList(): LiveData<List<PointRank>> {
        return dao.getRankList();
    }

    fun getMessageList(): LiveData<List<Message>> {
        return dao.getMessageList(Preference.userID);
    }

    fun getBanner(){
    }
}
