/*
 * Wraps an optional forecast reply with an integer result code and message.
 */
package com.calranix.data

data class WeatherForecastResponseData(var data: WeatherForecastResponse?, var resultCode : Int, var resultMsg: String?)
