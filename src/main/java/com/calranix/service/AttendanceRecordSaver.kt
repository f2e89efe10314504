/*
 * Runnable that stores a response's attendance record list in the local database; the response's
 * data must be non-null.
 */
package com.calranix.service

import com.calranix.data.AttendanceRecordResponseData
import com.calranix.data.BangzuDatabase

internal class AttendanceRecordSaver(private val response: AttendanceRecordResponseData) : Runnable {
    override fun run() {
        BangzuDatabase.getInstance().BangzuDao().insertAttendanceRecordList(response.data!!)
    }
}
