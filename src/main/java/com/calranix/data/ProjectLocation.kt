/*
 * Pairs a type string with an optional single position and an optional path of SZLocation points.
 */
package com.calranix.data

data class ProjectLocation(var type: String, var position: SZLocation?, var path: ArrayList<SZLocation>?)
