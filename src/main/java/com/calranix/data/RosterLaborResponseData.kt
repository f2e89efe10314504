/*
 * Wraps a nullable list of RosterLabor entries with a result code and nullable message.
 */
package com.calranix.data

data class RosterLaborResponseData (var data:ArrayList<RosterLabor>?,var resultCode:Int,var resultMsg:String?)
