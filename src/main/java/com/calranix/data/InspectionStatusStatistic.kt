/*
 * Pairs a total count with a finished count, both non-null ints.
 */
package com.calranix.data

data class InspectionStatusStatistic (
    val totalnum:Int,
    val finishnum:Int
)
