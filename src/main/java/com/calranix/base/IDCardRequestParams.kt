/*
 * Extends the OCR SDK's ID-card parameters, adding `detect_photo`="true" to the parent's string
 * parameters.
 */
package com.calranix.base

import com.baidu.ocr.sdk.model.IDCardParams

class IDCardRequestParams : IDCardParams() {
    override fun getStringParams(): Map<String, String> {
        val params: MutableMap<String, String> = super.getStringParams()
        params["detect_photo"] = "true"
        return params
    }
}
