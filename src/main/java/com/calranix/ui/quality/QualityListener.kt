/*
 * Callbacks a list fragment uses to start loading and to fetch inspections for one status.
 */
package com.calranix.ui.quality

import com.calranix.data.Inspection

interface QualityListener {
    fun refresh()

    fun loadMore()

    fun getQualityList(status: Int): ArrayList<Inspection>
}
