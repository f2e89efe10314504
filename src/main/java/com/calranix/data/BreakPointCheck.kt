/*
 * Holds one break point check as a mutable data class, with separate attachment lists for the app,
 * check and rectification stages and a list of log entries. Only id and createUser are non-null,
 * and status is meant to hold a companion constant.
 */
package com.calranix.data

import java.util.ArrayList

data class BreakPointCheck(
        var id: Int,
        var projectId: Int?,
        var appTime: String?,
        var appUserId: Int?,
        var checkType: String?,
        var checkPosition: String?,
        var remark: String?,
        var checkUserId: Int?,
        var checkDate: String?,
        var checkResult: String?,
        var rectificateLastDate: String?,
        var rectificateRealDate: String?,
        var rectificateContent: String?,
        var status: Int?,
        var createTime: Long?,
        var createUser: Int,
        var appAttachEntityList: ArrayList<Attachment>?,
        var checkAttachEntityList: ArrayList<Attachment>?,
        var rectificateAttachEntityList: ArrayList<Attachment>?,
        var logEntityList: ArrayList<BreakPointCheckLog>?
) {
    /**
     * These are plain Int codes for the nullable status field, and nothing here rejects other
     * integers.
     */
    companion object {
        const val STATUS_BACK = 0
        const val STATUS_APP = 1
        const val STATUS_PASS = 2
    }
}
