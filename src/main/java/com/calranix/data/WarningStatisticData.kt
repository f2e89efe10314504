/*
 * Holds two optional lists of warning statistics, either possibly null.
 */
package com.calranix.data

data class WarningStatisticData(
        var staData2:ArrayList<WarningStatusStatistic>?,
        var staData1:ArrayList<WarningStatistic>?
)
