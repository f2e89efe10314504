/*
 * NoticeResponseData holds a notice list together with a result code and message.
 */
package com.calranix.data

data class NoticeResponseData(
        var data: ArrayList<Notice>?,
        var resultCode: Int,
        var resultMsg: String?
)
