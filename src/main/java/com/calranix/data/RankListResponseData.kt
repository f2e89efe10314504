/*
 * Carries a nullable list of PointRank entries, plus a result code and nullable message.
 */
package com.calranix.data

data class RankListResponseData(var data:ArrayList<PointRank>?,var resultCode:Int,var resultMsg:String?)
