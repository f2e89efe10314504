/*
 * Mutable record pairing a category code and description with one key-value entry.
 */
package com.calranix.data

data class Dict(
    var dictId: Int,
    var cataCode: String,
    var cataDesc: String,
    var dictKey: String,
    var dictValue: String
)
