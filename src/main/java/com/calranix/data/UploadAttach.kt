/*
 * Holds the uploaded attachment images in a single nullable list.
 */
package com.calranix.data

data class UploadAttach(
    var images: ArrayList<AttachImage>?
)
