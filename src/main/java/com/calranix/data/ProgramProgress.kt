/*
 * Holds one progress entry as four strings plus an integer deviation; every field is mutable and
 * non-null.
 */
package com.calranix.data

data class ProgramProgress(var name: String,
                           var progress: String,
                           var floor: String,
                           var date: String,
                           var deviation:Int)
