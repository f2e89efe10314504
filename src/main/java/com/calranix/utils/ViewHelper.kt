/*
 * Small UI helpers: application-context toasts that work from any thread, and a dp to pixel
 * conversion.
 */
package com.calranix.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.calranix.base.SZApplication

object ViewHelper {

    /**
     * Bound to the main looper when the object first loads, so posted toasts always run on the UI
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showToast(resId: Int) {
        showToast(SZApplication.instance.getString(resId))
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to the main looper.
     */
    fun showToast(text: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SZApplication.instance, text, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(SZApplication.instance, text, Toast.LENGTH_SHORT).show() }
        }
    }

    fun dp2px(context: Context, dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel: for example, 10 dp at density
        // 2.75 is 27.5, which gives 28 px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
