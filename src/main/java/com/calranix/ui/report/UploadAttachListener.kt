/*
 * Callback telling whether the attachment uploads finished without failure.
 */
package com.calranix.ui.report

interface UploadAttachListener {
    fun onUpload(isSuccess : Boolean)
}
