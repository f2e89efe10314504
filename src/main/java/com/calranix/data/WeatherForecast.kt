/*
 * Bundles province, city, adcode and report time with an optional list of dated casts.
 */
package com.calranix.data

data class WeatherForecast(var province: String,
                        var city: String,
                        var adcode: String,
                        var reporttime: String,
                        var casts : ArrayList<WeatherCast>?)
