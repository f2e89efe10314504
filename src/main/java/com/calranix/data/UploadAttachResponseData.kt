/*
 * Reports an upload: the attachments, the total, success and failure counts, the extension and the
 * size.
 */
package com.calranix.data

data class UploadAttachResponseData(
    var data: UploadAttach?,
    var resultCode: Int,
    var failure: Int,
    var total: Int,
    var success: Int,
    var ext: String,
    var fileSize: Long
)
