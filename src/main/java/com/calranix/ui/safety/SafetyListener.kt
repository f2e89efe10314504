/*
 * Callbacks a host provides to supply, reload and extend the inspection list.
 */
package com.calranix.ui.safety

import com.calranix.data.Inspection

import java.util.ArrayList

interface SafetyListener {
    fun getSafetyList(status: Int): ArrayList<Inspection>
    fun refresh()
    fun loadMore()
}
