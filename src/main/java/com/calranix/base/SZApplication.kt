/*
 * Serves as the process-wide Application: on creation it publishes itself and its Resources
 * through the companion, starts UMConfigure, prepares FileHelper and queues a dictionary fetch and
 * a version check. Most data operations are an Intent carrying a "key_action" string, plus
 * optional extras, handed to SZJobIntentService.enqueueWork. onLogin and onProjectChange chain
 * several such requests. onLogin itself calls onProjectChange, so logging in also queues the
 * project-dependent fetches. instance and res must be set in onCreate before any companion helper
 * is used.
 */
package com.calranix.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.MediaPlayer
import android.net.Uri
import com.calranix.data.UserInfo
import com.calranix.event.RosterLaborInfoUpdateEvent
import com.calranix.service.SZJobIntentService
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.calranix.utils.DictManager
import com.calranix.utils.FileHelper
import com.calranix.utils.GeoFenceManager
import com.calranix.utils.ProjectManager
import com.calranix.utils.RosterManager
import com.calranix.utils.UserManager
import com.umeng.commonsdk.UMConfigure
import com.xiaomi.mipush.sdk.MiPushClient

class SZApplication : Application() {
    var user: UserInfo? = null
    var currentActivity: Activity? = null
    private val MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID"
    private val MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY"

    companion object {
        /**
         * Assigned in onCreate; being lateinit, reading it before then throws.
         */
        lateinit var instance: SZApplication
            private set

        lateinit var res: Resources

        /**
         * Converts a dimension resource to whole pixels through res, so it needs onCreate to have
         * run.
         */
        fun getPixel(resId: Int) = res.getDimensionPixelSize(resId)

        fun string(id: Int) = instance.getString(id)
    }

    override fun onCreate() {
        super.onCreate()
        // Set first so the companion helpers and anything started below can reach the application.
        instance = this
        res = resources
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            "test", 1, null
        )
        UMConfigure.setLogEnabled(true)
        FileHelper.onAppCreate(this)
        getData("action_sys_dict")
        checkVersion()
        // Session work runs at startup only when a token is already stored; otherwise it waits for
        // an explicit onLogin call.
        if (Preference.hasLocalToken()) {
            onLogin()
        }
    }

    fun onLogin() {
        CLog.d("SZApplication Thread --> ${Thread.currentThread()}")
        registerPush()
        getData("action_user_info")
        getData("action_my_project")
        getData("action_labor_unit")
        // Also queues the attendance check and, when a project is selected, the project-scoped
        // fetches.
        onProjectChange()
        DictManager.getInstance()
        UserManager.getInstance()
        RosterManager.getInstance()
        ProjectManager.getInstance()
    }

    fun onLogout() {
        Preference.clearUserData()
    }

    fun onProjectChange() {
        attendanceCheck()
        val projectId = Preference.projectID
        // With no project selected (id 0), only the attendance check above has been queued; the
        // geofence update, the attendance-day reset and the project fetches are skipped.
        if (projectId == 0) {
            return
        }
        GeoFenceManager.getInstance().onProjectChange()
        Preference.setAttendanceDay("")
        getData("action_project_user")
        updateProjectBuildingInfo()
        updateRoster()
        getRank()
    }

    fun updateProjectBuildingInfo() {
        getData("action_project_building")
    }

    fun getData(action: String) {
        // Each request carries its action name under "key_action"; the other enqueue methods build
        // the same shape and add their own extras.
        Intent().apply { putExtra("key_action", action) }.also {
            SZJobIntentService.enqueueWork(this, it)
        }
    }

    fun updateBuildingInfo(id: Int) {
        Intent().apply {
            putExtra("key_action", "action_building")
            putExtra("id", id)
        }.also {
            SZJobIntentService.enqueueWork(this, it)
        }
    }

    fun attendanceCheck() = getData("action_attendance_check")

    fun updateRoster() {
        // The update event is posted before the roster fetch is queued.
        EventBus.post(RosterLaborInfoUpdateEvent())
        getData("action_project_roster")
    }

    fun onCheckInSuccess(isCheckIn: Boolean) {
        val audioUri: Uri = if (isCheckIn) {
            Uri.parse("android.resource://$packageName/raw/clock_in")
        } else {
            Uri.parse("android.resource://$packageName/raw/clock_out")
        }
        // MediaPlayer.create returns null when the resource cannot be prepared, so both calls
        // below are null-safe and nothing plays in that case.
        val mp: MediaPlayer? = MediaPlayer.create(this, audioUri)
        mp?.isLooping = false
        mp?.start()
    }

    fun getAttendanceRecord(month: String) {
        Intent().apply {
            putExtra("key_action", "action_attendance_record")
            putExtra("month", month)
        }.also {
            SZJobIntentService.enqueueWork(this, it)
        }
    }

    fun attendanceCheckIn(checkIn: Boolean) {
        if (checkIn) {
            getData("action_attendance_check_in")
        } else {
            getData("action_attendance_check_out")
        }
    }

    fun courseFinish(courseId: Int, id: Int) {
        Intent().apply {
            putExtra("key_action", "action_course_finish")
            putExtra("course", courseId)
            putExtra("id", id)
        }.also {
            SZJobIntentService.enqueueWork(this, it)
        }
    }

    fun getRank() {
        getData("action_point_rank")
    }

    fun checkVersion() {
        getData("action_version_check")
    }

    fun viewNotice(id: Int) {
        Intent().apply {
            putExtra("key_action", "intent_action_notice_view")
            putExtra("id", id)
        }.also {
            SZJobIntentService.enqueueWork(this, it)
        }

    }

    // Only the main app process should register for push
    private fun shouldInit(): Boolean {
        val am: ActivityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos: List<ActivityManager.RunningAppProcessInfo> = am.runningAppProcesses
        val mainProcessName: String = packageName
        val myPid: Int = android.os.Process.myPid()
        // Matches only an entry whose pid is this process and whose name equals the package name;
        // any other process name falls through to false.
        for (info: ActivityManager.RunningAppProcessInfo in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    private fun registerPush() {
        if (shouldInit()) {
            MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY)
        }
    }

}
