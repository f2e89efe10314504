/*
 * Carries an updated labor certificate list; the list may be null.
 */
package com.calranix.event

import com.calranix.data.LaborCertificate

data class LaborCertificateUpdateEvent(
    val certificateList: ArrayList<LaborCertificate>?
)
