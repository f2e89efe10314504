package com.calranix.data

/**
 * Body of the labor save and update requests; id is 0 for a new worker.
 */
data class LaborBasicInfo(
    var id: Int,
    var name: String?,
    var gender: String?,
    var nation: String?,
    var birthday: String?,
    var address: String?,
    var idCardType: Int,
    var idCard: String?,
    var dateStart: String?,
    var dateExpire: String?,
    var mobile: String?,
    var residenceTel: String?,
    var contact: String?,
    var contactMobile: String?,
    var maritalStatus: String?,
    var education: String?,
    var political: String?,
    var avatar: String?,
    var idCardFont: String?,
    var idCardBack: String?
)
