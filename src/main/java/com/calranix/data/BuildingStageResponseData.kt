/*
 * Wraps a response carrying a nullable Building with a result code and message.
 */
package com.calranix.data

data class BuildingStageResponseData(
    var data:com.calranix.data.Building?,
    var resultCode: Int,
    var resultMsg: String?
)
