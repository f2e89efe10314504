/*
 * Runs background sync work for the app, where each enqueued intent carries an action string that
 * picks which server requests to make. onHandleWork reads that action and runs the dispatch on the
 * network executor. Each request reports to a listener: either an inline object that parses the
 * JSON with the shared Gson, or a separate listener class that is handed this service. Results are
 * written to the local database, saved in Preference, posted on EventBus, or shown as a
 * notification or toast. Paged fetches take an optional lastId that is also passed to their
 * listener, and callers queue work through the companion's enqueueWork.
 */
package com.calranix.service

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.github.kittinunf.fuel.android.core.Json
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.calranix.base.AppExecutors
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.data.AttendanceAnalysisResponseData
import com.calranix.data.BangzuDatabase
import com.calranix.data.CheckIn
import com.calranix.data.CourseResponseData
import com.calranix.data.NoticeView
import com.calranix.data.ResponseData
import com.calranix.data.VersionCheckResponseData
import com.calranix.event.CourseUpdateEvent
import com.calranix.network.NetworkData
import com.calranix.network.ResultListener
import com.calranix.notify.NotifyManager
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil
import com.calranix.utils.ViewHelper

class SZJobIntentService : JobIntentService() {

    /**
     * Shared parser for the inline listeners below; each turns result.get().obj() into a string
     * and maps it to a response class.
     */
    val gson = Gson()

    /**
     * The action comes from the "key_action" extra; an intent with no action or with an
     * unrecognised one starts no request.
     */
    override fun onHandleWork(intent: Intent) {
        CLog.d("SZJobIntentService onHandleWork")
        val action = intent.getStringExtra("key_action")
        // The requests themselves run on the network executor.
        AppExecutors.getInstance().networkIO().execute {
            if (action != null) {
                when (action) {
                    "action_attendance_check" -> {
                        attendanceCheck()
                    }
                    "action_attendance_check_in" -> {
                        checkIn(true)
                    }
                    "action_attendance_check_out" -> {
                        checkIn(false)
                    }
                    "action_attendance_record" -> {
                        val month = intent.getStringExtra("month")
                        // A missing or empty month skips both the analysis and the record fetch;
                        // return@execute leaves only the executor's lambda.
                        if(month.isNullOrEmpty()){
                            return@execute
                        }
                        getAttendanceAnalysis(month)
                        getAttendanceRecord(month = month)
                    }
                    "action_course_finish" -> {
                        // The "course" extra is read into user and passed on as the course number;
                        // both extras default to 0 when absent.
                        val user = intent.getIntExtra("course", 0)
                        val id = intent.getIntExtra("id", 0)
                        courseFinish(user, id)
                    }
                    "action_user_info" -> {
                        getUserInfo()
                    }
                    "action_sys_dict" -> {
                        // getSysDict also starts the nation request, so this action makes three
                        // requests in all.
                        getSysDict()
                        getCourseType()
                    }
                    "action_project_user" -> {
                        getUserList()
                        getStaffList()
                        getOrgList()
                    }
                    "action_project_building" -> {
                        getProjectBuilding()
                    }
                    "action_building" -> {
                        val id = intent.getIntExtra("id", 0)
                        getBuildingStage(id)
                    }
                    "action_project_roster" -> {
                        getRoster()
                    }
                    "action_point_rank" -> {
                        getRankList()
                    }
                    "action_labor_unit" -> {
                        getLaborUnit()
                    }
                    "action_my_project" -> {
                        getMyProject()
                    }
                    "action_version_check" -> {
                        versionCheck()
                    }
                    "intent_action_notice_view" -> {
                        val id = intent.getIntExtra("id", 0)
                        viewNotice(id)
                    }
                }
            }
        }
    }

    /**
     * Asks the server for the latest version; a notification follows only when resultCode is 1,
     * versionCode is present, and the server version is newer than selfVersionName.
     */
    private fun versionCheck(){
        NetworkData.instance.versionCheck(object :ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                if(result is Result.Success){
                    CLog.d("versionCheck --> ${result.get().obj()}")
                    val data = gson.fromJson(result.get().obj().toString(),
                            VersionCheckResponseData::class.java)
                    if(data.resultCode == 1 && data.data != null
                            && data.data!!.versionCode != null){
                        // Only a lowercase "v" is removed. The check below compares each dotted
                        // part as a number, so "1.10" sorts after "1.9".
                        val serverVersionName = data.data!!.versionCode!!.replace("v","")
                        //比较服务器和本地版本号
                        if(ComUtil.isNewerVersion(serverVersionName, ComUtil.selfVersionName)){
                            // The whole returned data object goes to the notification, not just
                            // the version string.
                            NotifyManager.getInstance().showUpdateNotify(data.data!!)
                        }
                    }
                }
            }
        })
    }

    private fun getUserInfo() {
        NetworkData.instance.getUserInfo(UserInfoResultListener(this))
    }

    /**
     * Both requests are started back to back; neither waits for the other.
     */
    private fun getSysDict() {
        NetworkData.instance.getSysDict(GetSysDictListener(this))
        NetworkData.instance.getSysNation(GetSysNationListener(this))
    }

    /**
     * lastId defaults to null, and every call from onHandleWork uses that default; the listener is
     * handed this service and the same lastId.
     */
    fun getLaborUnit(lastId: Int? = null) {
        NetworkData.instance.getLaborUnitList(lastId, LaborUnitResultListener(this, lastId))
    }

    fun getUserList(lastId: Int? = null) {
        NetworkData.instance.getUserList(lastId,
                UserListResultListener(this, lastId))
    }

    /**
     * Follows the same paging pattern as getLaborUnit.
     */
    fun getStaffList(lastId: Int? = null) {
        NetworkData.instance.getStaffList(
                lastId, GetStaffListListener(this, lastId))
    }

    /**
     * Not paged: the org list is requested in a single call with no lastId.
     */
    private fun getOrgList() {
        NetworkData.instance.getOrgList(OrgListResultListener(this))
    }

    fun getRoster(lastId: Int? = null) {
        NetworkData.instance.getRosterLaborList(lastId, GetRosterListener(this, lastId))
        // The tree list is requested only on the lastId-null call, so calls with a lastId fetch
        // labor entries alone.
        if (lastId == null) {
            NetworkData.instance.getRosterTreeList(GetRosterTreeListener(this))
        }
    }

    private fun getMyProject() {
        NetworkData.instance.getMyProject(MyProjectResultListener(this))
    }

    fun getProjectBuilding(lastId: Int? = null) {
        NetworkData.instance.getBuildingList(lastId, GetProjectBuildingListener(this, lastId))
    }

    fun getBuildingStage(buildingId: Int) {
        // The listener is given the same buildingId that was sent in the request.
        NetworkData.instance.getBuildingStage(buildingId, BuildingStageResultListener(this, buildingId))
    }

    private fun attendanceCheck(){
        NetworkData.instance.attendanceCheck(object :ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // The response is parsed on the network executor rather than on the callback's own
                // thread.
                AppExecutors.getInstance().networkIO().execute {
                    if(result is Result.Success){
                        CLog.d("attendanceCheck result --> ${result.get().obj()}")
                        val data = gson.fromJson(result.get().obj().toString(),
                                ResponseData::class.java)
                        // Unlike the other handlers, success here is resultCode 0; only then is
                        // today stored as the attendance day.
                        if(data.resultCode == 0){
                            Preference.setAttendanceDay(ComUtil.today)
                        }
                    }
                }
            }
        })
    }

    /**
     * lastId comes first, so a caller without one must pass month by name, as onHandleWork does.
     */
    fun getAttendanceRecord(lastId: Int? = null, month: String) {
        NetworkData.instance.getAttendanceRecord(
                lastId, month, AttendanceRecordResultListener(this, month))
    }

    private fun getAttendanceAnalysis(month: String){
        NetworkData.instance.getAttendanceAnalysis(month, object :ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                // Parsing runs on the network executor and the insert is handed on to the disk
                // executor, so the database write happens on neither the callback thread nor the
                // network thread.
                AppExecutors.getInstance().networkIO().execute {
                    if(result is Result.Success){
                        CLog.d("getAttendanceAnalysis $month result --> ${result.get().obj()}")
                        val data = gson.fromJson(result.get().obj().toString(),
                                AttendanceAnalysisResponseData::class.java)
                        if(data.resultCode == 1 && data.data != null){
                            AppExecutors.getInstance().diskIO().execute {
                                BangzuDatabase.getInstance().BangzuDao().insertAttendanceAnalysisList(data.data!!)
                            }
                        }
                    }
                }

            }
        })
    }

    private fun checkIn(isCheckIn: Boolean) {
        // The same payload (stored project ID, an empty string, 1) is sent for both check-in and
        // check-out; only isCheckIn tells them apart.
        val data = CheckIn(Preference.projectID, "", 1)
        NetworkData.instance.attendanceCheckIn(isCheckIn, data, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("attendanceCheckIn result --> ${result.get().obj()}")
                    // This data shadows the CheckIn request above and holds the parsed response.
                    val data = gson.fromJson(result.get().obj().toString(),
                            ResponseData::class.java)
                    if (data.resultCode == 1) {
                        // Only a check-in stores today as the attendance day; a successful
                        // check-out still reaches onCheckInSuccess, with false.
                        if(isCheckIn){
                            Preference.setAttendanceDay(ComUtil.today)
                        }

                        SZApplication.instance.onCheckInSuccess(isCheckIn)
                    }else if(!data.resultMsg.isNullOrEmpty()){
                        // A failure with a message shows it as a toast; a failure without one, or
                        // a failed request, shows nothing.
                        ViewHelper.showToast(data.resultMsg!!)
                    }
                }
            }

        })
    }

    private fun getCourseType() {
        NetworkData.instance.getCourseType(CourseTypeResultListener(this))
    }

    /**
     * course is not sent with the finish request; it is only used afterwards to reload that
     * course.
     */
    private fun courseFinish(course: Int, id: Int) {
        NetworkData.instance.courseFinish(id, object : ResultListener {
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("courseFinish result --> ${result.get().obj()}")
                    val responseData = gson.fromJson(result.get().obj().toString(),
                            ResponseData::class.java)
                    //重新获取课程
                    if(responseData.resultCode == 1){
                        // After a successful finish, the course is refetched and the rank list is
                        // reloaded with lastRanking null.
                        getCourse(course)
                        getRankList()
                    }
                }
            }
        })
    }

    private fun getCourse(course: Int){
        NetworkData.instance.getCourse(course, object :ResultListener{
            override fun onResult(result: Result<Json, FuelError>) {
                super.onResult(result)
                if (result is Result.Success) {
                    CLog.d("getCourse result --> ${result.get().obj()}")
                    val responseData = gson.fromJson(result.get().obj().toString(),
                            CourseResponseData::class.java)
                    if(responseData.resultCode == 1 && responseData.data != null){
                        // Subscribers receive the refreshed course data; nothing is stored locally
                        // here.
                        EventBus.post(CourseUpdateEvent(responseData.data!!))
                    }
                }
            }
        })
    }

    /**
     * Pages by the last ranking rather than by an id; every call in this class passes the null
     * default.
     */
    fun getRankList(lastRanking: Int? = null){
        NetworkData.instance.getRankList(lastRanking, GetRankListListener(this, lastRanking))
    }

    private fun viewNotice(id:Int){
        // The listener for this request is given no reference to this service.
        val view = NoticeView(id)
        NetworkData.instance.viewNotice(view, ViewNoticeResultListener())
    }

    companion object {
        // Unique job ID for this service.
        private const val JOB_ID = 1

        // Convenience method for enqueuing work in to this service.
        fun enqueueWork(context: Context, work: Intent) {
            CLog.i("SZJobIntentService enqueueWork")
            // The intent is passed through unchanged; its "key_action" extra later selects the
            // requests in onHandleWork.
            enqueueWork(context, SZJobIntentService::class.java, JOB_ID, work)
        }
    }
}
