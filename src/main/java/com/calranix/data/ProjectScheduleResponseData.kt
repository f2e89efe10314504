/*
 * Pairs a nullable ProjectSchedule with a result code and a nullable message, all reassignable.
 */
package com.calranix.data

data class ProjectScheduleResponseData(var data:ProjectSchedule?,var resultCode:Int,var resultMsg:String?)
