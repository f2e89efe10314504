/*
 * Rectification record with id, real date, content, optional attachments and an integer status.
 */
package com.calranix.data

data class InspectionRectification(
    var id: Int,
    var rectificateRealDate: String,
    var rectificateContent: String,
    var rectificateAttachEntityList: ArrayList<Attachment>?,
    var status: Int
)
