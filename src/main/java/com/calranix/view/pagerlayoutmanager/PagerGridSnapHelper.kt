/*
 * Snap helper that settles the grid on page starts using PagerGridLayoutManager's page helpers.
 * After a drag, findSnapView picks any attached child on the nearest page.
 * calculateDistanceToFinalSnap then measures to that page's start, not to the child. A fling
 * targets the first position of the current page, or of the next page when velocity is positive,
 * clamped to the last page.
 */
package com.calranix.view.pagerlayoutmanager

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Settles a PagerGridLayoutManager on whole pages: a fling moves one page in its direction, a
 * plain drag goes back to the nearest page.
 */
class PagerGridSnapHelper : SnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        val manager = layoutManager as PagerGridLayoutManager
        return manager.getSnapOffset(manager.getPageIndex(manager.getPosition(targetView)))
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val manager = layoutManager as? PagerGridLayoutManager ?: return null
        val page = manager.getNearestPageIndex()
        for (i in 0 until manager.childCount) {
            val child = manager.getChildAt(i) ?: continue
            if (manager.getPageIndex(manager.getPosition(child)) == page) return child
        }
        return null
    }

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
        val manager = layoutManager as? PagerGridLayoutManager ?: return RecyclerView.NO_POSITION
        if (manager.itemCount == 0) return RecyclerView.NO_POSITION
        val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
        var page = manager.getCurrentPageIndex()
        if (velocity > 0) page++
        page = page.coerceIn(0, manager.pageCount - 1)
        return manager.getPageFirstPosition(page)
    }
}
