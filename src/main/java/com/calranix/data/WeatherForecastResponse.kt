/*
 * Holds a forecast reply's status strings and an optional list of forecasts.
 */
package com.calranix.data

import java.util.ArrayList

data class WeatherForecastResponse(var count: String,var infocode: String,var status: String,var info: String,var forecasts: ArrayList<WeatherForecast>?)
