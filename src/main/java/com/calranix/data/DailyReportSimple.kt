/*
 * Holds one project's daily log entry as mutable, non-null fields, with timestamps and dates kept
 * as plain strings.
 */
package com.calranix.data

/**
 * Generated equality, hashing and copy cover all fifteen constructor properties.
 */
data class DailyReportSimple(
    var createTime: String,
    var createUser: Int,
    var updateTime: String,
    var updateUser: Int,
    var id: Int,
    var projectId: Int,
    var logDate: String,
    var title: String,
    var workContent: String,
    var qualityRecord: String,
    var status: Int,
    var materialInRecord: String,
    var employeesNumNote: String,
    var createUserName: String,
    var projectName: String
) {

}
