/*
 * Holds only a result code and a nullable message, with no data field.
 */
package com.calranix.data

data class ResponseData(var resultCode:Int,var resultMsg:String?)
