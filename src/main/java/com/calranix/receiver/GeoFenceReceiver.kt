/*
 * Turns geofence broadcasts into attendance actions and a log line. The event code and fence ids
 * come from the intent extras, and Preference's daily attendance record plus a GeoFenceManager
 * flag decide whether SZApplication.attendanceCheckIn runs.
 */
package com.calranix.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.calranix.base.SZApplication
import com.calranix.storage.Preference
import com.calranix.utils.CLog
import com.calranix.utils.GeoFenceManager

class GeoFenceReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        CLog.d("GeoFenceReceiver onReceive");
        val action = intent.action
        when (action) {
            "com.calranix.geofence" -> {
                val customId: String? = intent.extras?.getString("customId")
                val fenceId: String? = intent.extras?.getString("fenceid")
                // If extras exist but lack "event", getInt yields 0, which matches no branch but
                // still logs the fence details; with no extras at all, event is null.
                val event: Int? = intent.extras?.getInt("event")
                val sb = StringBuffer()
                when (event) {
                    1 -> {
                        sb.append("进入围栏 ")
                        // Entering the fence calls attendanceCheckIn(true) only when no attendance
                        // is recorded for today.
                        if (!Preference.hasAttendanceToday()) {
                            SZApplication.instance.attendanceCheckIn(true);
                        }
                    }
                    2 -> {
                        sb.append("离开围栏 ")
                        // A set isStatus flag absorbs exactly one leave event: it is cleared here
                        // instead of calling attendanceCheckIn(false). That call otherwise runs
                        // only when today already has an attendance record.
                        if (!GeoFenceManager.getInstance().isStatus) {
                            if (Preference.hasAttendanceToday()) {
                                SZApplication.instance.attendanceCheckIn(false);
                            }
                        } else {
                            GeoFenceManager.getInstance().isStatus = false;
                        }
                    }
                    3 -> sb.append("停留在围栏内 ")
                    4 -> sb.append("定位失败")

                }
                // a failed location carries no fence details
                if (event != 4) {
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append(" customId: $customId")
                    }
                    sb.append(" fenceId: $fenceId")
                }
                CLog.d("GeoFenceReceiver $sb")
            }
        }
    }
}
