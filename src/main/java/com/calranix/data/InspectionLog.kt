/*
 * One logged operation: its integer type, date, content text and optional attachments.
 */
package com.calranix.data

data class InspectionLog(
    var operateType: Int,
    var operateDate: String?,
    var operateContent: String?,
    var attachmentEntityList: ArrayList<Attachment>?
)
