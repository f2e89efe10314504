/*
 * Mutable rectification record with dates, content, user id, status, and nullable attachment list.
 */
package com.calranix.data

data class BreakPointRectification(
    var id:Int,
    var rectificateRealDate:String,
    var rectificateContent:String,
    var rectificateAttachEntityList:ArrayList<Attachment>?,
    var rectificateUserId:Int,
    var status:Int
)
