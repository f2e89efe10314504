/*
 * Pairs a user id with a project id, either of which may be null.
 */
package com.calranix.data

data class LaborCheck(
    var userId: Int?,
    var projectId: Int?
)
