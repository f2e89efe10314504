/*
 * Pairs an integer floor number with a non-null floor name, both mutable.
 */
package com.calranix.data

data class Floor(
    var floorNo: Int,
    var floorName: String
)
