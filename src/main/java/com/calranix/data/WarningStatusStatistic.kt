/*
 * Pairs an optional status code and name with a count.
 */
package com.calranix.data

data class WarningStatusStatistic(
        val status:Int?,
        val statusName:String?,
        val num: Int
)
