/*
 * Carries a project check-in with a remark and a positionStatus given by the constants below.
 */
package com.calranix.data

data class CheckIn(
    var projectId: Int,
    var remark: String,
    var positionStatus:Int
) {
    companion object {
        const val POSITION_STATUS_IN = 1

        const val POSITION_STATUS_OUT = 0
    }
}
