package com.calranix.event

import com.calranix.data.WeatherCast

/**
 * 天气设置更改事件
 */
data class WeatherEditEvent(val weatherCast: WeatherCast)
