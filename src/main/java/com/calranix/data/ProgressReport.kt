/*
 * Holds a report id, an end time, a remark and an optional list of attachments.
 */
package com.calranix.data

data class ProgressReport(var id: Int,var realEndTime: String, var remark: String,
                          var attachmentEntityList: ArrayList<Attachment>? )
