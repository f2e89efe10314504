/*
 * Wraps an optional live-weather reply with an integer result code and message.
 */
package com.calranix.data

data class WeatherRealTimeResponseData(var data: WeatherRealTimeResponse?,var resultCode : Int,var resultMsg: String?)
