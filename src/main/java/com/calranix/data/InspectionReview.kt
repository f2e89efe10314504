/*
 * Review record with id, date, content, optional attachments and an integer status.
 */
package com.calranix.data

data class InspectionReview(
    var id:Int,
    var reviewDate: String,
    var reviewContent: String,
    var reviewAttachEntityList: ArrayList<Attachment>?,
    var status:Int
)
