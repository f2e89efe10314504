/*
 * Nested record whose child list holds further StaffDep entries, with level and two flags as
 * per-node state.
 */
package com.calranix.data

import java.util.ArrayList

data class StaffDep(
    var id: String,
    var name: String?,
    var pid: String?,
    var type: String?,
    var typeCode: Int?,
    var level: Int = 0,
    var isExpand: Boolean = false,
    var isSelected: Boolean = false,
    var child: ArrayList<StaffDep>?
) {
    companion object {
        /**
         * Known values for the nullable Int typeCode field.
         */
        const val TYPE_CODE_CONSTRUCT = 1
        const val TYPE_CODE_BUILD = 2
        const val TYPE_CODE_SUPERVISOR = 3
        const val TYPE_CODE_SURVEY = 4
        const val TYPE_CODE_DESIGN = 5
        const val TYPE_CODE_LABOR = 6
        const val TYPE_CODE_ALL_LABOR = 7

        /**
         * Values for the String type field, not for typeCode.
         */
        const val TYPE_DEP = "1"
        const val TYPE_STAFF = "2"

        const val ID_ALL_LABOR = "-999"
    }

    /**
     * Copies the five shared fields from a Department, then sets level to 0, both flags to false
     * and child to null.
     */
    constructor(department: Department) : this(
        department.id,
        department.name,
        department.pid,
        department.type,
        department.typeCode,
        0,
        false,
        false,
        null
    )
}
