/*
 * Describes the weather for one time slot, with every reading held as text.
 */
package com.calranix.data

data class DailyWeather(
    var weather: String,
    var temperature: String,
    var windDirection: String,
    var windPower: String,
    var timeName: String,
    var sortNo: Int
)
