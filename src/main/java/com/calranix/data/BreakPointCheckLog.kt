/*
 * Describes one log entry of a break point check, typed by a companion code and carrying its own
 * attachments.
 */
package com.calranix.data

import java.util.ArrayList

data class BreakPointCheckLog(
        var operateType: Int,
        var operateDate: String?,
        var operateContent: String?,
        var rectificateLastDate: String?,
        var attachmentEntityList: ArrayList<Attachment>?
) {
    /**
     * Codes run from 1 to 4, so zero matches none of them.
     */
    companion object {
        const val OPERATE_TYPE_CHECK = 1
        const val OPERATE_TYPE_PASS = 2
        const val OPERATE_TYPE_BACK = 3
        const val OPERATE_TYPE_RECTIFICATION = 4
    }
}
