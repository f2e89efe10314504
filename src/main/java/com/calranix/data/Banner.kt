/*
 * Holds a single Int photo value for a banner item.
 */
package com.calranix.data

data class Banner(
    val photo : Int)
