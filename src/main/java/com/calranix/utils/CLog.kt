/*
 * Wraps android.util.Log under one fixed tag, formatting each message with printf-style args in
 * Locale.US so numbers read the same on any device locale.
 */
package com.calranix.utils

import android.util.Log
import java.util.Locale

object CLog {
    private const val TAG = "SZ_XI"

    fun v(message: String, vararg args: Any) {
        try {
            // Formatting runs even without args, so a bare '%' in message throws, e.g. "100%".
            Log.v(TAG, java.lang.String.format(Locale.US, message, *args))
        } catch (e: Exception) {
            // On a format failure the raw message is logged with a prefix rather than dropped or
            // rethrown.
            Log.v(TAG, "Format error: $message")
        }
    }

    fun d(message: String, vararg args: Any) {
        try {
            Log.i(TAG, java.lang.String.format(Locale.US, message, *args))
        } catch (e: Exception) {
            Log.i(TAG, "Format error: $message")
        }
    }


    fun i(message: String, vararg args: Any) {
        try {
            Log.i(TAG, java.lang.String.format(Locale.US, message, *args))
        } catch (e: Exception) {
            Log.i(TAG, "Format error: $message")
        }
    }

    fun w(message: String, vararg args: Any) {
        try {
            Log.w(TAG, java.lang.String.format(Locale.US, message, *args))
        } catch (e: Exception) {
            Log.w(TAG, "Format error: $message")
        }
    }

    fun e(message: String, vararg args: Any) {
        try {
            Log.e(TAG, java.lang.String.format(Locale.US, message, *args))
        } catch (e: Exception) {
            Log.e(TAG, "Format error: $message")
        }
    }
}
