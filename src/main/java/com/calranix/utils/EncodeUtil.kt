/*
 * Converts strings to and from Base64 over their UTF-8 bytes, and NO_WRAP keeps the encoded output
 * on one line.
 */
package com.calranix.utils

import android.util.Base64

object EncodeUtil {

    fun getBase64Encode(input: String): String {
        val bytes = input.toByteArray( Charsets.UTF_8)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun getBase64Decode(input: String): String {
        val bytes = Base64.decode(input,Base64.NO_WRAP)
        return String(bytes, Charsets.UTF_8)
    }
}
