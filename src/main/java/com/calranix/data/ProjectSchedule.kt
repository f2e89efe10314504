/*
 * Holds four read-only schedule figures, one Float and three Ints; as a data class, two instances
 * are equal when all four values match.
 */
package com.calranix.data

data class ProjectSchedule(val completeProcess:Float,val delayDays:Int,val lastDays:Int,val duration:Int)
