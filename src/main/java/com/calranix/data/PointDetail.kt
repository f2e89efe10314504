/*
 * Holds one points entry: the user, a finish time, a point count, and a source type code with its
 * name.
 */
package com.calranix.data

data class PointDetail(var userId: Int?,
                       var userName: String?,
                       var finishTime: String?,
                       var points:Int,
                       var srcType:Int,
                       var srcTypeName: String?)
