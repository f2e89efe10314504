/*
 * Holds one roster entry; id and laborUserId are non-null, the rest nullable, and birthday alone
 * is read-only.
 */
package com.calranix.data

data class RosterLabor(var id:Int , var laborUserId:Int, var projectId:Int?, var unitId:Int?
, var jobId:String?, var positionId:String?, var healthLevel:String?, var laborUserName:String?
, var mobile:String?, val birthday:String?, var spell:String?, var alpha:String?)
