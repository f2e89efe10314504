/*
 * Pairs a warning id with a remark that may be null.
 */
package com.calranix.data

data class WarningHandle(

    var id: Int,
    var remark: String?


)
