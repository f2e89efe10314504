/*
 * Gives callers without a Context access to the application's resources, such as colors, strings,
 * drawables, dimensions and identifiers. Each method fetches Resources from SZApplication.instance
 * on every call and passes the request straight through. That instance must therefore be set
 * before any method here runs.
 */
package com.calranix.utils

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics

import com.calranix.base.SZApplication

object ResUtil {

    fun getResources(): Resources {
        return SZApplication.instance.resources
    }

    fun getDisplayMetrics(): DisplayMetrics {
        return getResources().displayMetrics
    }

    fun getColor(resId: Int): Int {
        return getResources().getColor(resId)
    }

    fun getString(resId: Int): String {
        return getResources().getString(resId)
    }

    /**
     * The * spreads formatArgs into separate format arguments; passing the array without it would
     * format it as one argument.
     */
    fun getString(resId: Int, vararg formatArgs: Any): String {
        return getResources().getString(resId, *formatArgs)
    }

    fun getDrawable(resId: Int): Drawable {
        return getResources().getDrawable(resId)
    }

    /**
     * The pixel value is truncated. getDimensionPixelSize below rounds instead and makes any
     * non-zero size at least 1 pixel, so 2.7px gives 2 here and 3 there.
     */
    fun getDimensionPixelOffset(resId: Int): Int {
        return getResources().getDimensionPixelOffset(resId)
    }

    fun getDimensionPixelSize(resId: Int): Int {
        return getResources().getDimensionPixelSize(resId)
    }

    /**
     * Returns the unrounded pixel value after scaling by the display metrics.
     */
    fun getDimension(resId: Int): Float {
        return getResources().getDimension(resId)
    }

    fun getStringArray(resId: Int): Array<String> {
        return getResources().getStringArray(resId)
    }

    fun getResourceName(resId: Int): String {
        return getResources().getResourceName(resId)
    }

    /**
     * Returns 0 when no resource matches the name, type and package.
     */
    fun getIdentifier(name: String, defType: String, defPackage: String): Int {
        return getResources().getIdentifier(name, defType, defPackage)
    }
}
