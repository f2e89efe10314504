/*
 * Carries a chosen start and end day; both fields stay mutable.
 */
package com.calranix.event

data class DateRangeSelectEvent(
    var startDay: String,
    var endDay: String
)
