/*
 * Wraps a possibly null list of buildings with a result code and message.
 */
package com.calranix.data

import java.util.ArrayList

data class BuildingListResponseData(
    var data: ArrayList<Building>?,
    var resultCode: Int,
    var resultMsg: String?
)
