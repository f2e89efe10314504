/*
 * Groups three read-only integers, src, name and id, compared by value.
 */
package com.calranix.data

data class QuickEntry(val src:Int,val name:Int,val id:Int)
