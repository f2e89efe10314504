/*
 * Mutable record of a check reply; the attachment list and last date may be null.
 */
package com.calranix.data

data class BreakPointCheckReply(
    var id:Int,
    var status:Int,
    var checkDate:String,
    var checkResult:String,
    var checkAttachEntityList:ArrayList<Attachment>?,
    var rectificateLastDate:String?
)
