/*
 * Pairs a work type with its headcount; neither field may be null.
 */
package com.calranix.data

data class DailyWorker(
    var workType: String,
    var employeesNum: Int
){

}
