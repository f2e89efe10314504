/*
 * Wraps a nullable list of RosterTree nodes with a result code and message.
 */
package com.calranix.data

import java.util.ArrayList

data class RosterTreeResponseData(
    var data: ArrayList<RosterTree>?,
    var resultCode: Int,
    var resultMsg: String?
) {
}
