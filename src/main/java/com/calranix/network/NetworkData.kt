/*
 * Wraps the backend's HTTP endpoints for the app. Each public method builds a relative path,
 * optionally serialises a request object to a JSON body with Gson, and hands the Fuel request to
 * responseJsonWithListener, so the caller's ResultListener receives the outcome. Relative paths
 * resolve against the base path that NetworkData's constructor writes into FuelManager, so a
 * NetworkData must exist before these paths mean anything. Project-scoped and user-scoped queries
 * read Preference.projectID or Preference.userID at the moment of each call. List methods page by
 * a cursor: null asks for the first page, a value from the previous page asks for the next, and
 * every page size is LOAD_NUM.
 */
package com.calranix.network

import android.os.Handler
import android.os.Looper

import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.calranix.base.AppExecutors
import com.calranix.data.BreakPointCheck
import com.calranix.data.BreakPointCheckReply
import com.calranix.data.BreakPointRectification
import com.calranix.data.CheckIn
import com.calranix.data.Credit
import com.calranix.data.DailyReport
import com.calranix.data.HealthCheck
import com.calranix.data.Inspection
import com.calranix.data.InspectionRectification
import com.calranix.data.InspectionReview
import com.calranix.data.LaborBasicInfo
import com.calranix.data.LaborCertificate
import com.calranix.data.LaborProjectInfo
import com.calranix.data.Notice
import com.calranix.data.NoticeView
import com.calranix.data.PaperAnswer
import com.calranix.data.ProgressReport
import com.calranix.data.WarningHandle
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.calranix.utils.ComUtil

import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * No method here returns a result. Every outcome reaches the caller through the ResultListener
 * argument, including uploadAttach's early failure when the file cannot be read.
 */
class NetworkData {
    val handler: Handler
    val executors: AppExecutors
    val gson: Gson

    init {
        handler = Handler(Looper.getMainLooper())
        executors = AppExecutors.getInstance()
        gson = Gson()

        // The base path is set once, here, from BASE_URL. BASE_URL re-reads the calranix.server
        // system property on each access, but changing that property later does not move requests
        // made through FuelManager until basePath is assigned again.
        FuelManager.instance.basePath = BASE_URL
    }

    companion object {

        @Volatile
        private var INSTANCE: NetworkData? = null

        // The backend's address: the setting "calranix.server", by default the stand-in server on this machine
        val BASE_URL: String
            get() = System.getProperty("calranix.server", "http://127.0.0.1:8080/")

        /**
         * Type_Stream and the two header names are used by the raw upload, which builds its
         * headers as a map keyed by Content_Type and Content_Disposition.
         */
        const val Type_Stream = "application/octet-stream"
        const val Type_Json = "application/json; charset=utf8"
        const val Content_Disposition = "Content-Disposition"
        const val Content_Type = "Content-Type"

        const val Authorization = "Authorization"
        /**
         * This page size, 100, is sent as pageSize by every list request in this class, including
         * those that take no cursor.
         */
        const val LOAD_NUM = 100

        /**
         * Creates the shared NetworkData on first access, which also points FuelManager at
         * BASE_URL. Later accesses return the stored object.
         */
        val instance: NetworkData
            get() {
                if (INSTANCE == null) {
                    synchronized(this) {
                        INSTANCE = NetworkData()
                    }
                }

                return INSTANCE as NetworkData
            }
    }

    /**
     * Credentials travel as the JSON body {"mobile": userName, "password": password}, so the
     * userName argument is sent under the key mobile.
     */
    fun userLogin(userName: String, password: String, listener: ResultListener) {
        val obj = JsonObject()
        obj.addProperty("mobile", userName)
        obj.addProperty("password", password)
        // The cast selects Gson's toJson(JsonElement) overload, which writes the JsonObject tree
        // directly as the request body.
        Fuel.post("api/user/login").body(gson.toJson(obj as JsonElement)).addHead().responseJsonWithListener(listener)
    }

    /**
     * The same login flow as userLogin, but the body carries only {"idCard": card} and the request
     * goes to loginByIdCard.
     */
    fun userLoginByCard(card: String, listener: ResultListener) {
        val obj = JsonObject()
        obj.addProperty("idCard", card)
        Fuel.post("api/user/loginByIdCard").body(gson.toJson(obj as JsonElement)).addHead().responseJsonWithListener(listener)
    }

    /**
     * Reads the whole file into memory, then uploads it. The array is sized from file.length()
     * before reading, so the entire file must fit in one ByteArray. A missing or unreadable file
     * makes FileInputStream or readFully throw an IOException. That exception is passed to the
     * listener as a wrapped FuelError, and the method returns without sending anything. A file
     * that shrinks after its length was taken makes readFully throw EOFException, which is handled
     * the same way.
     */
    fun uploadAttach(path: String, listener: ResultListener) {
        val file = File(path)
        val byteArray = ByteArray(file.length().toInt())
        try {
            val fileInputStream = FileInputStream(file)
            DataInputStream(fileInputStream).readFully(byteArray)
            fileInputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
            listener.onResult(Result.error(FuelError.wrap(e)))
            return
        }

        // Only the last path segment is sent as the name. For example, /sdcard/a/photo.jpg yields
        // photo.jpg.
        val fileName = file.name
        uploadAttach(fileName, byteArray, listener)
    }

    /**
     * Sends the raw bytes with Content-Type application/octet-stream and uses the bare file name
     * as the whole Content-Disposition value. Unlike every other request in this class, this one
     * does not call addHead, so nothing addHead attaches is sent with the upload.
     */
    private fun uploadAttach(fileName: String, byteArray: ByteArray, listener: ResultListener) {
        val map = HashMap<String, Any>()
        map[Content_Type] = Type_Stream
        map[Content_Disposition] = fileName
        Fuel.post("upload/UploadServlet").header(map).body(byteArray).responseJsonWithListener(listener)
    }

    fun versionCheck(listener: ResultListener) {
        // pkgName is the app's own package name as ComUtil reports it, so the version query
        // concerns the package the app is running as.
        Fuel.get("api/appversion/currentVersion?pkgName=${ComUtil.selfPackageName}").addHead().responseJsonWithListener(listener)
    }

    fun getUserInfo(listener: ResultListener) {
        Fuel.get("api/user/get").addHead().responseJsonWithListener(listener)
    }

    fun getSysDict(listener: ResultListener) {
        Fuel.get("api/sysdict/list").addHead().responseJsonWithListener(listener)
    }

    fun getSysNation(listener: ResultListener) {
        Fuel.get("api/sysnation/list").addHead().responseJsonWithListener(listener)
    }

    fun getMyProject(listener: ResultListener) {
        Fuel.get("api/project/list/my").addHead().responseJsonWithListener(listener)
    }

    fun getUserList(lastId :Int?, listener: ResultListener) {
        // Cursor paging. With lastId null and project P, the URL is
        // api/user/list?projectId=P&pageSize=100. With lastId 250, &lastId=250 is appended. The
        // project comes from Preference.projectID at call time, so switching projects changes the
        // next request.
        val url = StringBuffer("api/user/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    /**
     * cityCode goes into the query exactly as given, with no encoding here, so it must already be
     * URL-safe. getWeatherRealTime below has the same requirement.
     */
    fun getWeatherForecast(cityCode :String, listener: ResultListener) {
        Fuel.get("api/weather/info/forecast?cityCode=$cityCode").addHead().responseJsonWithListener(listener)
    }

    fun getWeatherRealTime(cityCode :String, listener: ResultListener) {
        Fuel.get("api/weather/info/realtime?cityCode=$cityCode").addHead().responseJsonWithListener(listener)
    }

    /**
     * The report is serialised by Gson twice: once for the debug log, and once for the request
     * body. Both strings hold the same content.
     */
    fun dailyReport(dailyReport: DailyReport, listener: ResultListener) {
        CLog.d("dailyReport ->" + gson.toJson(dailyReport))
        Fuel.post("api/project/worklog/save").body(gson.toJson(dailyReport)).addHead().responseJsonWithListener(listener)
    }

    /**
     * Uses the same lastId paging as getUserList and is scoped to the current project.
     */
    fun getDailyReportList(lastId :Int?, listener: ResultListener) {
        val url = StringBuffer("api/project/worklog/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    /**
     * Reads a single work log by id. No project filter is added.
     */
    fun getDailyReportDetail(id :Int, listener: ResultListener) {
        Fuel.get("api/project/worklog/get?id=$id").addHead().responseJsonWithListener(listener)
    }

    fun getBuildingList(lastId :Int?, listener: ResultListener) {
        // Building list paging follows the same pattern: projectId and pageSize always, and lastId
        // only when a cursor is given.
        val url = StringBuffer("api/project/building/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    /**
     * Fetches one building record by id from the get endpoint. progressReport below posts stage
     * changes to the building stage update path.
     */
    fun getBuildingStage(id :Int, listener: ResultListener) {
        Fuel.get("api/project/building/get?id=$id").addHead().responseJsonWithListener(listener)
    }

    fun progressReport(progressReport: ProgressReport, listener: ResultListener) {
        CLog.d("progressReport ->" + gson.toJson(progressReport))
        // Stage changes go to building/stage/update, with the Gson-serialised ProgressReport as
        // the body.
        Fuel.post("api/project/building/stage/update").body(gson.toJson(progressReport)).addHead().responseJsonWithListener(listener)
    }

    fun getStaffList(lastId :Int?, listener: ResultListener) {
        // Staff list for the current project, paged by the lastId cursor.
        val url = StringBuffer("api/sysstaff/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    fun getOrgList(listener: ResultListener) {
        // Not paged: the whole organisation tree for the current project is requested in one call.
        Fuel.get("api/org/listtreedeptusers/app?projectId=${Preference.projectID}").addHead().responseJsonWithListener(listener)
    }

    /**
     * Safety inspections have three write steps, each posting its own type under
     * api/project/saftyinspect: save (Inspection), rectificate (InspectionRectification) and
     * review (InspectionReview). A paged list and a get by id complete the set.
     */
    fun safetyInspectionReport(inspection: Inspection, listener: ResultListener) {
        CLog.d("safetyInspectionReport ->" + gson.toJson(inspection))
        Fuel.post("api/project/saftyinspect/save").body(gson.toJson(inspection)).addHead().responseJsonWithListener(listener)
    }

    fun safetyInspectionRectificate(rectification: InspectionRectification, listener: ResultListener) {
        CLog.d("safetyInspectionRectificate ->" + gson.toJson(rectification))
        Fuel.post("api/project/saftyinspect/rectificate").body(gson.toJson(rectification)).addHead().responseJsonWithListener(listener)
    }

    fun safetyInspectionReview(review: InspectionReview, listener: ResultListener) {
        CLog.d("safetyInspectionReview ->" + gson.toJson(review))
        Fuel.post("api/project/saftyinspect/review").body(gson.toJson(review)).addHead().responseJsonWithListener(listener)
    }

    fun getSafetyInspectionList(lastId :Int?, listener: ResultListener) {
        // Only the current project's safety inspections are listed, at most LOAD_NUM per page.
        val url = StringBuffer("api/project/saftyinspect/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    fun getSafetyInspection(inspectId :Int, listener: ResultListener) {
        Fuel.get("api/project/saftyinspect/get?id=$inspectId").addHead().responseJsonWithListener(listener)
    }

    /**
     * Mirrors the safety inspection methods one for one and uses the same three body types, but
     * the paths sit under api/project/qualityinspect. Passing an Inspection here never touches the
     * safety endpoints.
     */
    fun qualityInspectionReport(inspection: Inspection, listener: ResultListener) {
        CLog.d("qualityInspectionReport ->" + gson.toJson(inspection))
        Fuel.post("api/project/qualityinspect/save").body(gson.toJson(inspection)).addHead().responseJsonWithListener(listener)
    }

    fun qualityInspectionRectificate(rectification: InspectionRectification, listener: ResultListener) {
        CLog.d("qualityInspectionRectificate ->" + gson.toJson(rectification))
        Fuel.post("api/project/qualityinspect/rectificate").body(gson.toJson(rectification)).addHead().responseJsonWithListener(listener)
    }

    fun qualityInspectionReview(review: InspectionReview, listener: ResultListener) {
        CLog.d("qualityInspectionReview ->" + gson.toJson(review))
        Fuel.post("api/project/qualityinspect/review").body(gson.toJson(review)).addHead().responseJsonWithListener(listener)
    }

    fun getQualityInspectionList(lastId :Int?, listener: ResultListener) {
        // Same paging as the safety list, against the quality inspection path.
        val url = StringBuffer("api/project/qualityinspect/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    fun getQualityInspection(inspectId :Int, listener: ResultListener) {
        Fuel.get("api/project/qualityinspect/get?id=$inspectId").addHead().responseJsonWithListener(listener)
    }

    fun getLaborUnitList(lastId :Int?, listener: ResultListener) {
        // This list is not project-scoped, so the URL is built with let and elvis instead of a
        // StringBuffer. null yields api/labor/unit/list?pageSize=100, and 7 yields
        // api/labor/unit/list?pageSize=100&lastId=7.
        val url = lastId?.let { "api/labor/unit/list?pageSize=$LOAD_NUM&lastId=$it" } ?: "api/labor/unit/list?pageSize=$LOAD_NUM"

        Fuel.get(url).addHead().responseJsonWithListener(listener)
    }

    fun checkLaborByCardNumber(cardNumber :String, listener: ResultListener) {
        // cardNumber is placed in the query string unencoded, so it must already be URL-safe.
        Fuel.get("api/labor/user/CheckByCardNumber?cardNumber=$cardNumber").addHead().responseJsonWithListener(listener)
    }

    fun getLaborInfo(laborId :Int, listener: ResultListener) {
        Fuel.get("api/labor/user/get?id=$laborId").addHead().responseJsonWithListener(listener)
    }

    /**
     * Save and update post the same LaborBasicInfo type to different endpoints. Which method the
     * caller uses decides whether the server is asked to create a record or update one.
     */
    fun saveLaborBasicInfo(basicInfo: LaborBasicInfo, listener: ResultListener) {
        CLog.d("saveLaborBasicInfo ->" + gson.toJson(basicInfo))
        Fuel.post("api/labor/user/save").body(gson.toJson(basicInfo)).addHead().responseJsonWithListener(listener)
    }

    fun updateLaborBasicInfo(basicInfo: LaborBasicInfo, listener: ResultListener) {
        CLog.d("updateLaborBasicInfo ->" + gson.toJson(basicInfo))
        Fuel.post("api/labor/user/update").body(gson.toJson(basicInfo)).addHead().responseJsonWithListener(listener)
    }

    /**
     * Certificates follow the same save/update split, under the license path, with
     * LaborCertificate as the body.
     */
    fun saveLaborCertificate(certificate: LaborCertificate, listener: ResultListener) {
        CLog.d("saveLaborCertificate ->" + gson.toJson(certificate))
        Fuel.post("api/labor/user/license/save").body(gson.toJson(certificate)).addHead().responseJsonWithListener(listener)
    }

    fun updateLaborCertificate(certificate: LaborCertificate, listener: ResultListener) {
        CLog.d("updateLaborCertificate ->" + gson.toJson(certificate))
        Fuel.post("api/labor/user/license/update").body(gson.toJson(certificate)).addHead().responseJsonWithListener(listener)
    }

    fun deleteLaborCertificate(id :Int, listener: ResultListener) {
        CLog.d("deleteLaborCertificate ->" + id)
        // A POST with no body: the certificate id travels only in the query string.
        Fuel.post("api/labor/user/license/delete?id=$id").addHead().responseJsonWithListener(listener)
    }

    fun getLaborCertificate(laborId :Int, listener: ResultListener) {
        // Requests one page of up to LOAD_NUM certificates for a labour user, with no cursor.
        // Certificates beyond the first 100 are never asked for.
        Fuel.get("api/labor/user/license/list?laborUserId=$laborId&pageSize=$LOAD_NUM").addHead().responseJsonWithListener(listener)
    }

    /**
     * Project-level labour records follow the same save/update split, under api/project/labor,
     * using LaborProjectInfo.
     */
    fun saveLaborProjectInfo(info: LaborProjectInfo, listener: ResultListener) {
        CLog.d("saveLaborProjectInfo ->" + gson.toJson(info))
        Fuel.post("api/project/labor/save").body(gson.toJson(info)).addHead().responseJsonWithListener(listener)
    }

    fun updateLaborProjectInfo(info: LaborProjectInfo, listener: ResultListener) {
        CLog.d("updateLaborProjectInfo ->" + gson.toJson(info))
        Fuel.post("api/project/labor/update").body(gson.toJson(info)).addHead().responseJsonWithListener(listener)
    }

    fun getRosterLaborList(lastId :Int?, listener: ResultListener) {
        // Roster list for the current project, paged by the lastId cursor.
        val url = StringBuffer("api/project/labor/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    fun getRosterTreeList(listener: ResultListener) {
        // Not paged. The request is scoped only by the current projectId.
        Fuel.get("api/project/labor/list/unitusers2?projectId=${Preference.projectID}").addHead().responseJsonWithListener(listener)
    }

    /**
     * isCheckIn picks the endpoint: true posts to workOn and false posts to workOff, with the same
     * CheckIn body either way. The log line prints CheckIn through string concatenation, not
     * through Gson.
     */
    fun attendanceCheckIn(isCheckIn :Boolean, checkIn: CheckIn, listener: ResultListener) {
        CLog.d("attendanceCheckIn ->" + isCheckIn + " " + checkIn)
        val url = if (isCheckIn) "api/attendance/record/workOn" else "api/attendance/record/workOff"
        Fuel.post(url).body(gson.toJson(checkIn)).addHead().responseJsonWithListener(listener)
    }

    fun attendanceCheck(listener: ResultListener) {
        CLog.d("attendanceCheckInCheck")
        // A POST with no body. The project comes from the query string, read from Preference at
        // call time.
        Fuel.post("api/attendance/record/workOnCheck?projectId=${Preference.projectID}").addHead().responseJsonWithListener(listener)
    }

    fun getAttendanceAnalysis(month: String, listener: ResultListener) {
        // Scoped to the current user through Preference.userID, not to the project. month is sent
        // as yearMonth exactly as the caller formatted it.
        Fuel.get("api/attendance/analysis/list?userId=${Preference.userID}&yearMonth=$month").addHead().responseJsonWithListener(listener)
    }

    fun getAttendanceRecord(lastId: Int?, month: String, listener: ResultListener) {
        // The same month string is sent here as attendanceDate. lastId paging is applied on top of
        // the userId filter.
        val url = StringBuffer("api/attendance/record/list?attendanceDate=$month&userId=${Preference.userID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    fun getCourseList(lastId :Int?, listener: ResultListener) {
        // Course list, not project-scoped. It uses the let and elvis form of cursor paging, like
        // getLaborUnitList.
        val url = lastId?.let { "api/exam/course/list?pageSize=$LOAD_NUM&lastId=$it" } ?: "api/exam/course/list?pageSize=$LOAD_NUM"

        Fuel.get(url).addHead().responseJsonWithListener(listener)
    }

    fun getCourseType(listener: ResultListener) {
        // Course types are fetched in one request of up to LOAD_NUM, with no cursor.
        Fuel.get("api/exam/coursetype/list?pageSize=$LOAD_NUM").addHead().responseJsonWithListener(listener)
    }

    fun getNotice(lastId: Int?, listener: ResultListener) {
        // Notices for the current project, paged by the lastId cursor.
        val url = StringBuffer("api/project/notice/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //安全巡检汇总统计
    fun getSaftyInspectStatistic(listener: ResultListener) {
        // The statistic requests below concatenate projectId straight into the path string. Each
        // call reads the current Preference value and none of them is paged.
        Fuel.get("api/project/saftyinspect/home/statistic?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //质量巡检汇总统计
    fun getQualityInspectStatistic(listener: ResultListener) {
        Fuel.get("api/project/qualityinspect/home/statistic?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //工单劳务人员
    fun getLaborStatistic(listener: ResultListener) {
        Fuel.get("api/project/labor/home/statistic?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //劳务人员汇总统计
    fun getLaborStatisticSum(listener: ResultListener) {
        // The sum variant of the labour statistic uses the same project scoping, on a path one
        // segment deeper.
        Fuel.get("api/project/labor/home/statistic/sum?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //获取项目进度
    fun getProjectSchedule(id: Int, listener: ResultListener) {
        // The id comes from the caller, not from Preference.projectID, so any project can be read
        // here.
        Fuel.get("api/project/get?id=$id").addHead().responseJsonWithListener(listener)
    }

    //学习课程完成
    fun courseFinish(id: Int, listener: ResultListener) {
        CLog.d("courseFinish")
        // A POST carrying only the id in the query. Its path is under teachingmaterials, while
        // getCourse reads from the course path.
        Fuel.post("api/exam/teachingmaterials/finish?id=$id").addHead().responseJsonWithListener(listener)
    }

    //获取对应课程内容
    fun getCourse(id: Int, listener: ResultListener) {
        Fuel.get("api/exam/course/get?id=$id").addHead().responseJsonWithListener(listener)
    }

    //获取试卷列表
    fun getExamList(lastId :Int?, listener: ResultListener) {
        // Exam paper list, not project-scoped, using let and elvis cursor paging.
        val url = lastId?.let { "api/exam/paper/list?pageSize=$LOAD_NUM&lastId=$it" } ?: "api/exam/paper/list?pageSize=$LOAD_NUM"

        Fuel.get(url).addHead().responseJsonWithListener(listener)
    }

    //获取试卷详情
    fun getExamDetail(id: Int, listener: ResultListener) {
        Fuel.get("api/exam/paper/get?id=$id").addHead().responseJsonWithListener(listener)
    }

    //提交试卷
    fun paperSubmit(answer: PaperAnswer, listener: ResultListener) {
        CLog.d("pagerSubmit ->" + gson.toJson(answer))
        // The submitted answers are logged in full as JSON, and then that same serialisation is
        // posted as the request body.
        Fuel.post("api/exam/paper/submitpaper").body(gson.toJson(answer)).addHead().responseJsonWithListener(listener)
    }


    //获取排行榜
    fun getRankList(lastRanking: Int?, listener: ResultListener) {
        // The cursor here is a ranking position, not an id. For example, lastRanking 100 appends
        // &lastRanking=100 to the project's points-rank URL.
        val url = StringBuffer("api/exam/statistic/pointsRank?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastRanking?.also {
            url.append("&lastRanking=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //获取积分明细
    fun getPointDetail(lastFinishTime: String?, listener: ResultListener) {
        // The cursor is a finish time string taken from the previous page. It is appended
        // unencoded, so it must be URL-safe as given.
        val url = StringBuffer("api/exam/statistic/points/my/detail?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastFinishTime?.also {
            url.append("&lastFinishTime=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //发布通知
    fun publishNotice(notice: Notice, listener: ResultListener) {
        CLog.d("publishNotice ->" + gson.toJson(notice))
        // The notice is serialised once for the log and once for the body, and is posted to the
        // notice save path.
        Fuel.post("api/project/notice/save").body(gson.toJson(notice)).addHead().responseJsonWithListener(listener)
    }

    //查看通知
    fun viewNotice(view: NoticeView, listener: ResultListener) {
        CLog.d("viewNotice ->" + gson.toJson(view))
        // The NoticeView is posted to updateView, with the same log-then-send pattern used by the
        // other writes.
        Fuel.post("api/project/notice/updateView").body(gson.toJson(view)).addHead().responseJsonWithListener(listener)
    }

    //信用评价
    fun recordCredit(credit: Credit, listener: ResultListener) {
        CLog.d("recordCredit ->" + gson.toJson(credit))
        // Credit records are posted as Gson JSON under the project labour credit path.
        Fuel.post("api/project/labor/credit/save").body(gson.toJson(credit)).addHead().responseJsonWithListener(listener)
    }

    //获取评价记录列表
    fun getCreditRecordsList(lastId :Int?, listener: ResultListener) {
        // Credit records for the current project, paged by the lastId cursor.
        val url = StringBuffer("api/project/labor/credit/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //获取黑名单列表
    fun getBlackList(lastId :Int?, listener: ResultListener) {
        // The blacklist is global rather than per project, and it is paged with the let and elvis
        // form.
        val url = lastId?.let { "api/labor/user/blacklist?pageSize=$LOAD_NUM&lastId=$it" } ?: "api/labor/user/blacklist?pageSize=$LOAD_NUM"

        Fuel.get(url).addHead().responseJsonWithListener(listener)
    }

    //获取项目实时考勤
    fun getLaborRealTime(listener: ResultListener) {
        // Real-time counts for the current project. Each call reflects whatever projectId
        // Preference holds at that moment.
        Fuel.get("api/project/labor/statistic/online?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //获取项目实时总人数
    fun getLaborRealTimeSum(listener: ResultListener) {
        Fuel.get("api/project/labor/statistic/sum/online?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //获取项目班组统计
    fun getLaborUnitStatistic(listener: ResultListener) {
        Fuel.get("api/project/labor/statistic/unit?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //获取项目时间段考勤
    fun getLaborStatisticTimeRange(startDate: String, endDate: String, listener: ResultListener) {
        // The parameter order is projectId, then startDate, then endDate. Both dates are
        // concatenated in as given, so they must already be in the server's expected format and
        // URL-safe.
        Fuel.get("api/project/labor/statistic/timerange?projectId=" + Preference.projectID + "&startDate=" + startDate + "&endDate=" + endDate).addHead().responseJsonWithListener(listener)
    }

    //省份分布
    fun getLaborProvinceStatistic(listener: ResultListener) {
        // Province statistics for the current project, fetched in one request.
        Fuel.get("api/project/labor/statistic/province?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }

    //健康检查列表
    fun getHealthCheckList(lastId :Int?, listener: ResultListener) {
        // Health check list for the current project, paged by the lastId cursor.
        val url = StringBuffer("api/project/labor/healthcheck/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //健康检查
    fun healthCheck(healthCheck: HealthCheck, listener: ResultListener) {
        CLog.d("healthCheck ->" + gson.toJson(healthCheck))
        Fuel.post("api/project/labor/healthcheck/save").body(gson.toJson(healthCheck)).addHead().responseJsonWithListener(listener)
    }

    //安全交底
    fun breakPointCheckApp(breakPointCheck: BreakPointCheck, listener: ResultListener) {
        CLog.d("breakPointCheckApp ->" + gson.toJson(breakPointCheck))
        // breakPointCheckApp posts a BreakPointCheck to check/app, while breakPointCheck below
        // posts a BreakPointCheckReply to check/check. The two take different types, so one cannot
        // be called in place of the other.
        Fuel.post("api/project/breakpoint/check/app").body(gson.toJson(breakPointCheck)).addHead().responseJsonWithListener(listener)
    }
    //获取交底列表
    fun getBreakPointList(lastId :Int?, listener: ResultListener) {
        // Paged list of the current project's checks, using the same lastId pattern.
        val url = StringBuffer("api/project/breakpoint/check/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }
    //获取对应交底信息
    fun getBreakPoint(id :Int, listener: ResultListener) {
        Fuel.get("api/project/breakpoint/check/get?id=$id").addHead().responseJsonWithListener(listener)
    }
    //安全交底检查
    fun breakPointCheck(breakPointCheckReply: BreakPointCheckReply, listener: ResultListener) {
        CLog.d("breakPointCheck ->" + gson.toJson(breakPointCheckReply))
        Fuel.post("api/project/breakpoint/check/check").body(gson.toJson(breakPointCheckReply)).addHead().responseJsonWithListener(listener)
    }
    //安全交底整改
    fun breakPointCheckRectificate(breakPointRectification: BreakPointRectification, listener: ResultListener) {
        CLog.d("breakPointCheck ->" + gson.toJson(breakPointRectification))
        // Rectification posts a BreakPointRectification to the rectificate path of the same check
        // resource.
        Fuel.post("api/project/breakpoint/check/rectificate").body(gson.toJson(breakPointRectification)).addHead().responseJsonWithListener(listener)
    }

    //获取预警列表
    fun getWarningList(lastId :Int?, listener: ResultListener) {
        // All warning requests sit under api/project/alarmRecord: list, get, update and statistic.
        // This list is scoped to the current project and paged by lastId.
        val url = StringBuffer("api/project/alarmRecord/list?projectId=${Preference.projectID}&pageSize=$LOAD_NUM")
        lastId?.also {
            url.append("&lastId=$it")
        }

        Fuel.get(url.toString()).addHead().responseJsonWithListener(listener)
    }

    //获取对应预警信息
    fun getWarning(id: Int, listener: ResultListener) {
        val url = "api/project/alarmRecord/get?id=$id"
        Fuel.get(url).addHead().responseJsonWithListener(listener)
    }

    //处理预警
    fun handleWarning(warningHandle: WarningHandle, listener: ResultListener) {
        CLog.d("handleWarning ->" + gson.toJson(warningHandle))
        // Handling a warning is sent as an update of the alarm record, with the WarningHandle
        // serialised as the body.
        Fuel.post("api/project/alarmRecord/update").body(gson.toJson(warningHandle)).addHead().responseJsonWithListener(listener)
    }

    //预警统计
    fun getWarningStatistic(listener: ResultListener) {
        // Like the other statistic calls, this request is not paged and reads projectId afresh on
        // each call.
        Fuel.get("api/project/alarmRecord/statistic/alarmtype?projectId=" + Preference.projectID).addHead().responseJsonWithListener(listener)
    }
}
