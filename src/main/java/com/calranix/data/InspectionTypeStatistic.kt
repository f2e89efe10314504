/*
 * One per-type entry: a nullable type code, type name and count.
 */
package com.calranix.data

data class InspectionTypeStatistic(
    val troubleType: String?,
    val troubleTypeName: String?,
    val num: Int?
)
