/*
 * Status bar helpers for activities. The window is made transparent and laid out under the status
 * bar, and a gradient toolbar is grown by the bar's height so its content stays below the bar.
 * setDarkMode only adds the light-status-bar flag and never clears it.
 */
package com.calranix.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.calranix.R

object StatusBarUtil {

    /**
     * Lets the toolbar's gradient run under a transparent status bar. The toolbar is pushed down
     * by the status bar height once; the tag keeps repeated calls from adding it again.
     */
    fun setGradientColor(activity: Activity, toolbar: View?) {
        setTransparentForWindow(activity)
        // The window flags are reapplied on every call, but the padding is added only on the first
        // call for a given toolbar.
        if (toolbar == null || toolbar.getTag(R.id.toolbar) != null) {
            return
        }
        toolbar.setTag(R.id.toolbar, true)
        val statusBarHeight = getStatusBarHeight(activity)
        toolbar.setPadding(toolbar.paddingLeft, toolbar.paddingTop + statusBarHeight, toolbar.paddingRight, toolbar.paddingBottom)
        val params = toolbar.layoutParams
        // Only a fixed height is enlarged: for example, 168 px plus a 72 px bar gives 240 px.
        // match_parent and wrap_content are negative constants, so they are left alone.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
            toolbar.layoutParams = params
        }
    }

    fun setTransparentForWindow(activity: Activity) {
        val window = activity.window
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * Dark status bar icons, for light backgrounds.
     */
    fun setDarkMode(activity: Activity) {
        val decorView = activity.window.decorView
        decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    private fun getStatusBarHeight(activity: Activity): Int {
        // If the platform has no such dimen, the id is 0 and the height is 0, so nothing moves.
        val resId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) activity.resources.getDimensionPixelSize(resId) else 0
    }
}
