/*
 * Holds a nation's code, name and spelling, all required strings.
 */
package com.calranix.data

data class Nation(
    var nationcode: String,
    var nationname: String,
    var spelling: String
)
