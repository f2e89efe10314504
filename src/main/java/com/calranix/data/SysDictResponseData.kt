/*
 * Holds a list of dictionary entries, declared non-null here, with a result code and message.
 */
package com.calranix.data

data class SysDictResponseData(
    var data: ArrayList<Dict>,
    var resultCode: Int,
    var resultMsg: String?
)
