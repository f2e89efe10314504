/*
 * Carries a list of LaborCertificate records with a result code and message.
 */
package com.calranix.data

data class LaborCertificateResponseData(
    var data: ArrayList<LaborCertificate>?,
    var resultCode: Int,
    var resultMsg: String?
)
