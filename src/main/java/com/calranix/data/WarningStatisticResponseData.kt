/*
 * Wraps warning statistics with a result code and optional message.
 */
package com.calranix.data

data class WarningStatisticResponseData(
        var data: WarningStatisticData?,
        var resultCode:Int,
        var resultMsg:String?)
