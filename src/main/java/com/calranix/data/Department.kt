/*
 * Department record in which only id is required; name, pid, type and typeCode may be null.
 */
package com.calranix.data

data class Department (
        var id: String,
        var name: String?,
        var pid: String?,
        var type: String?,
        var typeCode: Int?
    )
