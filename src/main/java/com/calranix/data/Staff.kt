/*
 * Mutable record of one staff member; select defaults to false, so constructor calls may omit it.
 */
package com.calranix.data

data class Staff(
    var userId: Int,
    var staffCode: String?,
    var spell: String?,
    var sex: String?,
    var depCode: String?,
    var depName: String?,
    var alpha: String?,
    var position: String?,
    var telphone: String?,
    var birthdate: String?,
    var select: Boolean = false
) {
}
