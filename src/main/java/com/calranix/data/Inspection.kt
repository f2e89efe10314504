/*
 * Holds one inspection as a mutable data class, grouped into inspection, rectification and review
 * stages that each carry their own attachment list, plus status, publication range entries and log
 * entries; every field except id and isOverDue is nullable, so callers must handle absent values.
 */
package com.calranix.data

import java.util.ArrayList

data class Inspection(
    var id: Int,
    var projectId: Int?,
    var inspectTime: String?,
    var inspectUserId: Int?,
    var inspectType: String?,
    var inspectResult: String?,
    var troubleType: String?,
    var remark: String?,
    var submitAttachEntityList: ArrayList<Attachment>?,
    var rangeType: Int?,
    var troubleMethod: String?,
    var rectificateUserId: Int?,
    var rectificateLastDate: String?,
    var rectificateRealDate: String?,
    var rectificateContent: String?,
    var rectificateAttachEntityList: ArrayList<Attachment>?,
    var reviewDate: String?,
    var reviewUserId: Int?,
    var reviewContent: String?,
    var reviewAttachEntityList: ArrayList<Attachment>?,
    var status: Int?,
    var pubRangeEntityList: ArrayList<InspectPubRange>?,
    var logEntityList: ArrayList<InspectionLog>?,
    var isOverDue: Boolean = false
) {
    /**
     * Codes for rangeType; the values jump from 3 to 9, so they do not form a contiguous range.
     */
    companion object {
        const val RANGE_TYPE_ALL = 1
        const val RANGE_TYPE_ALL_LABOR = 2
        const val RANGE_TYPE_ALL_LABOR_STAFF = 3
        const val RANGE_TYPE_STAFF = 9
    }
}
