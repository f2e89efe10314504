/*
 * Combines nullable completion counts with a nullable list of per-type counts.
 */
package com.calranix.data

data class InspectionStatistic(
    val finishData: InspectionStatusStatistic?,
    val troubleTypeSta: ArrayList<InspectionTypeStatistic>?
)
