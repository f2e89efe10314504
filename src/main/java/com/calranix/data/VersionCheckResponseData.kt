package com.calranix.data

/**
 * VersionCheckResponseData 版本查询响应数据
 */
data class VersionCheckResponseData(
    var data:Version?, //版本实体
    var resultCode:Int, //响应状态码
    var resultMsg:String?, //消息描述
)
