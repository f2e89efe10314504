/*
 * Contract through which the fragment's owner supplies warnings and handles gestures.
 */
package com.calranix.ui.warning

import com.calranix.data.Warning

import java.util.ArrayList

interface WarningListener {
    fun refresh()

    fun loadMore()

    fun getWarningList(status: Int): ArrayList<Warning>
}
