/*
 * Holds one project's daily log entry, with its weather, worker and attachment lists.
 */
package com.calranix.data

/**
 * Only the three entity lists may be null, so callers must check them before reading; every other
 * field is non-null.
 */
data class DailyReport (
    var id :Int,
    var projectId : Int,
    var projectName : String,
    var logDate : String,
    var title : String,
    var workContent : String,
    var qualityRecord : String,
    var status : Int,
    var materialInRecord : String,

    var employeesNumNote : String,
    var weatherEntityList: ArrayList<DailyWeather>?,
    var employeesEntityList: ArrayList<DailyWorker>?,
    var attachmentEntityList: ArrayList<Attachment>?

    )
