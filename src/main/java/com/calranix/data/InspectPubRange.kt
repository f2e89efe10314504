package com.calranix.data

/**
 * One publicity target of an inspection: a user id or a department id.
 */
data class InspectPubRange(
    var rangeId: Int
)
