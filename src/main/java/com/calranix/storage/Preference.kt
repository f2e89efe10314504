/*
 * Wraps two private SharedPreferences files, one for app and project settings and one for the
 * signed-in user's data, which clearUserData wipes alone. Every setter writes through apply.
 * Setting projectID also notifies listeners through EventBus and the application.
 */
package com.calranix.storage

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.calranix.base.EventBus
import com.calranix.base.SZApplication
import com.calranix.event.AttendanceCheckEvent
import com.calranix.event.ProjectChangeEvent
import com.calranix.utils.ComUtil

object Preference {
    private const val PREF = "szbangzhu"
    private const val USER_PREF = "szbangzhu.user"

    private const val PREF_LOCAL_TOKEN = "PREF_LOCAL_TOKEN"
    private const val PREF_USER_ID = "PREF_USER_ID"
    private const val PREF_ATTENDANCE_DAY = "PREF_ATTENDANCE_DAY"
    private const val PREF_PROJECT_ID = "PREF_PROJECT_ID"
    private const val PREF_PROJECT_NAME = "PREF_PROJECT_NAME"
    private const val PREF_PROJECT_CITY_CODE = "PREF_PROJECT_CITY_CODE"
    private const val PREF_IS_FIRST_IN = "PREF_IS_FIRST_IN"

    val gson = Gson()

    /**
     * Each call looks the file up on SZApplication.instance, so the application instance must
     * exist before any property is read.
     */
    private fun pref(): SharedPreferences = SZApplication.instance.getSharedPreferences(PREF, Context.MODE_PRIVATE)
    private fun user(): SharedPreferences = SZApplication.instance.getSharedPreferences(USER_PREF, Context.MODE_PRIVATE)

    /**
     * Defaults to true until firstIn has been called once.
     */
    val isFirstIn: Boolean
        get() = pref().getBoolean(PREF_IS_FIRST_IN, true)

    fun firstIn() {
        pref().putBoolean(PREF_IS_FIRST_IN, false)
    }

    fun hasLocalToken(): Boolean {
        // An unset token reads back as the empty default, so this is false until a token is stored
        // and false again after clearUserData.
        return localToken.isNotEmpty()
    }

    var localToken: String
        get() = user().getString(PREF_LOCAL_TOKEN, "").toString()
        set(token) {
            user().putString(PREF_LOCAL_TOKEN, token)
        }

    var userID: Int
        get() = user().getInt(PREF_USER_ID, 0)
        set(id) {
            user().putInt(PREF_USER_ID, id)
        }

    /**
     * Returns -1 while no project id has been stored.
     */
    var projectID: Int
        get() = pref().getInt(PREF_PROJECT_ID, -1)
        set(id) {
            pref().putInt(PREF_PROJECT_ID, id)
            // The event is posted after the write, so handlers reading projectID see the new id.
            EventBus.post(ProjectChangeEvent())
            SZApplication.instance.onProjectChange()
        }
    var projectName: String?
        get() = pref().getString(PREF_PROJECT_NAME, "").toString()
        set(name) {
            // Null is stored as the empty string, so the getter returns empty rather than null.
            if (name != null) {
                pref().putString(PREF_PROJECT_NAME, name)
            } else {
                pref().putString(PREF_PROJECT_NAME, "")
            }
        }
    var projectCityCode: String?
        get() = pref().getString(PREF_PROJECT_CITY_CODE, "").toString()
        set(code) {
            if (code != null) {
                pref().putString(PREF_PROJECT_CITY_CODE, code)
            } else {
                pref().putString(PREF_PROJECT_CITY_CODE, "")
            }
        }

    /**
     * Keyed per project: with projectID 7 the key is PREF_ATTENDANCE_DAY_7, so switching projects
     * reads a different day.
     */
    private val attendanceDay: String
        get() = user().getString(PREF_ATTENDANCE_DAY + "_$projectID", "").toString()

    fun setAttendanceDay(day: String) {
        user().putString(PREF_ATTENDANCE_DAY + "_$projectID", day)
        EventBus.post(AttendanceCheckEvent())
    }

    fun hasAttendanceToday(): Boolean {
        // True only when the day stored for the current project is today as judged by
        // ComUtil.isToday.
        return ComUtil.isToday(attendanceDay)
    }

    fun clearUserData() {
        user().edit().clear().apply()
    }

    fun SharedPreferences.remove(key: String) {
        this.edit().remove(key).apply()
    }

    private fun SharedPreferences.putString(key: String, value: String) {
        val preferences = this.edit()
        preferences.putString(key, value)
        preferences.apply()
    }

    private fun SharedPreferences.putBoolean(key: String, value: Boolean) {
        val preferences = this.edit()
        preferences.putBoolean(key, value)
        preferences.apply()
    }

    private fun SharedPreferences.putInt(key: String, value: Int) {
        val preferences = this.edit()
        preferences.putInt(key, value)
        preferences.apply()
    }

}
