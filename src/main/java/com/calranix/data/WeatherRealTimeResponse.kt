/*
 * Holds a live-weather reply's status strings and an optional list of reports.
 */
package com.calranix.data

import java.util.ArrayList

data class WeatherRealTimeResponse(var count: String,var infocode: String,var status: String,var info: String,var lives: ArrayList<WeatherRealTime>?)
