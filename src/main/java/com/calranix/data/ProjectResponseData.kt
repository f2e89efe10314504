/*
 * Wraps a result code, a message and a nullable list of Project entries in one response.
 */
package com.calranix.data

data class ProjectResponseData(var data: ArrayList<Project>?, var resultCode: Int, var resultMsg: String?)
