/*
 * Holds four mutable nullable Double fields, two of them named lng and lat.
 */
package com.calranix.data

data class SZLocation(var R: Double?, var Q: Double?, var lng: Double?, var lat: Double?) {
}
