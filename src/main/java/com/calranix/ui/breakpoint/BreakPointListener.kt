/*
 * Callbacks a break point list tab uses to get items and request loads.
 */
package com.calranix.ui.breakpoint

import com.calranix.data.BreakPointCheck

import java.util.ArrayList

interface BreakPointListener {
    fun refresh()
    fun loadMore()
    fun getBreakPointList(status: Int): ArrayList<BreakPointCheck>
}
