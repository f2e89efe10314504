/*
 * Holds an image attachment's file name, URL, status and tUrl.
 */
package com.calranix.data

data class AttachImage(
    var oFileName: String,
    var oUrl: String,
    var status: Int,
    var tUrl: String
)
