package com.calranix.data

/**
 * 劳务单位信息
 */
data class LaborUnit(
    var id: Int, var unitCode: String?,
    var unitName: String?,
    var unitType: Int?,
    var creditCode: String?,
    var legalPerson: String?,
    var telephone: String?,
    var contact: String?,
    var contactMobile: String?,
    var creditLevel: String?,
    var bank: String?,
    var bankAccount: String?,
    var taxNo: String?,
    var status: Int?
)
