package com.calranix.data

/**
 * version 版本
 */
data class Version(
    var id: Int?,  //主键id
    var appId: Int?,  //应用id
    var versionCode: String?, //版本号
    var internalTestPushTime: Long?, //内测推送时间
    var officialPushTime: Long?, //正式版推送时间
    var updateRemark: String?,  //更新备注
    var fileUrl: String?, //文件下载链接
    var status: Int?, //状态
    var createTime: String?, //创建时间
    var createUser: Int?, //创建人
    var updateTime: String?, //修改时间
    var updateUser: Int?, //修改人
)
