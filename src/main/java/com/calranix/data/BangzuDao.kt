/*
 * Room data-access interface for the local cache of reference data, rosters, staff, ranks,
 * messages and attendance. Most tables have a select, a bulk insert with REPLACE that overwrites
 * rows whose primary key already exists, and a delete-all, so a clear followed by an insert swaps
 * a table's contents. LiveData queries run off the main thread and emit again whenever their table
 * changes. The plain getDict(), inserts and deletes run synchronously on the calling thread, which
 * Room by default rejects on the main thread.
 */
package com.calranix.data

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy.REPLACE
import androidx.room.Query

@Dao
interface BangzuDao {
    /**
     * Synchronous read of every dictionary row, unlike the LiveData overload filtered by
     * ref_cate_code below.
     */
    @Query("select * from dict")
    fun getDict(): List<Dict>

    @Insert(onConflict = REPLACE)
    fun insertDictList(data: List<Dict>?)

    @Query("delete from dict")
    fun clearDict()

    /**
     * Matches rows whose ref_cate_code equals cateCode; a null cateCode matches nothing, since SQL
     * equality with NULL is never true.
     */
    @Query("select * from dict where ref_cate_code = :cateCode")
    fun getDict(cateCode: String?): LiveData<List<Dict>>

    @Query("select * from department")
    fun getDepartmentList(): LiveData<List<Department>>

    @Insert(onConflict = REPLACE)
    fun insertDepartmentList(data: List<Department>?)

    @Query("delete from department")
    fun clearDepartment()

    @Query("select * from laborUnit")
    fun getLaborUnitList(): LiveData<List<LaborUnit>>

    @Insert(onConflict = REPLACE)
    fun insertLaborUnitList(data: List<LaborUnit>?)

    @Query("delete from laborUnit")
    fun clearLaborUnit()

    @Query("select * from project")
    fun getProject(): LiveData<List<Project>>

    /**
     * Emits null while no project has this id.
     */
    @Query("select * from project where id = :id")
    fun getProject(id: Int): LiveData<Project>

    @Insert(onConflict = REPLACE)
    fun insertProjectList(data: List<Project>?)

    @Query("delete from project")
    fun clearProject()

    @Query("select * from building")
    fun getProjectBuilding(id: Int): LiveData<List<Building>>

    @Query("delete from building")
    fun clearBuilding()

    @Insert(onConflict = REPLACE)
    fun insertBuilding(data: Building?)

    @Query("select * from building where id = :id")
    fun getBuilding(id: Int): LiveData<Building>

    @Insert(onConflict = REPLACE)
    fun insertBuildingList(data: List<Building>?)

    @Query("select * from rosterTree")
    fun getRosterTreeList(): LiveData<List<RosterTree>>

    @Insert(onConflict = REPLACE)
    fun insertRosterTreeList(data: List<RosterTree>?)

    @Query("delete from rosterTree")
    fun clearRosterTree()

    @Query("select * from rosterLabor")
    fun getRosterLaborList(): LiveData<List<RosterLabor>>

    @Insert(onConflict = REPLACE)
    fun insertRosterLaborList(data: List<RosterLabor>?)

    @Query("delete from rosterLabor")
    fun clearRosterLabor()

    @Query("select * from staff")
    fun getStaffList(): LiveData<List<Staff>>

    @Insert(onConflict = REPLACE)
    fun insertStaffList(data: List<Staff>?)

    @Query("delete from staff")
    fun clearStaff()

    @Query("select * from pointRank")
    fun getRankList(): LiveData<List<PointRank>>

    /**
     * Looks up one rank by pointId and emits null when none matches.
     */
    @Query("select * from pointRank where pointId = :id")
    fun getRank(id: Int): LiveData<PointRank>

    @Insert(onConflict = REPLACE)
    fun insertRankList(data: List<PointRank>?)

    @Query("delete from pointRank")
    fun clearRankList()

    @Query("select * from userInfo")
    fun getUserList(): LiveData<List<UserInfo>>

    @Insert(onConflict = REPLACE)
    fun insertUserList(data: List<UserInfo>?)

    @Insert(onConflict = REPLACE)
    fun insertMessage(message: Message?)

    /**
     * Messages are stored one at a time through insertMessage and read back per pointId.
     */
    @Query("select * from message where pointId = :id")
    fun getMessageList(id: Int): LiveData<List<Message>>

    @Insert(onConflict = REPLACE)
    fun insertCourseTypeList(data: List<CourseType>?)

    @Query("delete from userInfo")
    fun clearUserInfo()

    @Query("select * from nation")
    fun getNation(): LiveData<List<Nation>>

    @Insert(onConflict = REPLACE)
    fun insertNationList(data: List<Nation>?)

    /**
     * month is a LIKE pattern, so the caller supplies the wildcard, such as a year-month prefix
     * followed by %; without one it matches only an exact calendarDate.
     */
    @Query("select * from attendance_analysis where userId = :userId and calendarDate like :month")
    fun getAttendanceAnalysisList(userId: Int, month: String?): LiveData<List<AttendanceAnalysis>>

    @Insert(onConflict = REPLACE)
    fun insertAttendanceAnalysisList(data: List<AttendanceAnalysis>?)

    /**
     * day is matched the same way against attendanceDate, so a date followed by % also matches
     * values that continue past that date.
     */
    @Query("select * from attendance_record where userId = :userId and attendanceDate like :day")
    fun getAttendanceRecordList(userId: Int, day: String?): LiveData<List<AttendanceRecord>>

    @Insert(onConflict = REPLACE)
    fun insertAttendanceRecordList(data: List<AttendanceRecord>?)
}
