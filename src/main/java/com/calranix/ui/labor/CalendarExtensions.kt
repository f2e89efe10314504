/*
 * Each field is zero-padded, so month 3 and day 7 become 03 and 07, and strings sort and compare
 * like dates.
 */
package com.calranix.ui.labor

import com.haibin.calendarview.Calendar

/**
 * The day as "yyyy-MM-dd", the form ComUtil.today has, so the two compare as strings.
 */
fun Calendar.toDate(): String {
    return String.format("%04d-%02d-%02d", year, month, day)
}
