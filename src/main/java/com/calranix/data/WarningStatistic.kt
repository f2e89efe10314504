/*
 * Holds a warning count num for one alarm type code and its name.
 */
package com.calranix.data

data class WarningStatistic(
    val alarmType: Int?,
    val alarmTypeName: String?,
    val num: Int
)
