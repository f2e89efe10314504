/*
 * Layout manager that places items in pages of rows by columns, filling each page row by row. It
 * scrolls only along the paging axis, tracked as a pixel offset. onLayoutChildren and the scroll
 * methods clamp that offset to the last page's start and then call fill, which rebuilds the
 * visible cells from scratch. The page helpers (current, nearest, snap distance) read the same
 * offset, and PagerGridSnapHelper uses them to land on page starts.
 */
package com.calranix.view.pagerlayoutmanager

import android.graphics.PointF
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out in pages of rows x columns, filled row by row, with the pages side by side
 * (orientation HORIZONTAL) or stacked (VERTICAL). Each cell is a page's size divided by columns
 * and rows. When the height is not fixed, a page is as high as rows times the first item.
 */
class PagerGridLayoutManager(private val rows: Int, private val columns: Int, private val orientation: Int)
    : RecyclerView.LayoutManager(), RecyclerView.SmoothScroller.ScrollVectorProvider {

    /**
     * Scroll position in pixels; only the one on the paging axis moves, the other is held at 0.
     */
    private var offsetX = 0
    private var offsetY = 0
    private val decorInsets = Rect()

    private val onePageSize get() = rows * columns
    private val pageWidth get() = width - paddingLeft - paddingRight
    private val pageHeight get() = height - paddingTop - paddingBottom

    /**
     * Rounds up: 10 items in pages of 2 rows by 4 give (10 + 7) / 8 = 2 pages.
     */
    val pageCount get() = (itemCount + onePageSize - 1) / onePageSize

    private val isHorizontal get() = orientation == HORIZONTAL

    private val offset get() = if (isHorizontal) offsetX else offsetY
    private val pageSize get() = if (isHorizontal) pageWidth else pageHeight

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun canScrollHorizontally() = isHorizontal

    override fun canScrollVertically() = !isHorizontal

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthSpec)
        // With an exact height, or no item to measure, default measuring is used; otherwise the
        // height is built from item 0.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || itemCount == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec)
            return
        }
        val view = recycler.getViewForPosition(0)
        val cellWidth = (widthSize - paddingLeft - paddingRight) / columns
        view.measure(
            View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // For example, 3 rows of a 40px item with 8px padding top and bottom give 136px; the width
        // is taken from the spec size whatever its mode.
        val heightSize = view.measuredHeight * rows + paddingTop + paddingBottom
        // The measured view is recycled so that layout can take it again for position 0.
        recycler.recycleView(view)
        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            removeAndRecycleAllViews(recycler)
            offsetX = 0
            offsetY = 0
            return
        }
        if (state.isPreLayout) return
        // The offset is clamped because the item count or view size may have shrunk: if the list
        // drops to 2 pages while on page 4, it moves back to the last page's start.
        val maxOffset = maxOf(0, (pageCount - 1) * pageSize)
        offsetX = if (isHorizontal) offsetX.coerceIn(0, maxOffset) else 0
        offsetY = if (isHorizontal) 0 else offsetY.coerceIn(0, maxOffset)
        fill(recycler)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val newOffset = (offsetX + dx).coerceIn(0, maxOf(0, (pageCount - 1) * pageWidth))
        // Returning only what was consumed tells RecyclerView it hit an end: at offsetX 700, with
        // 3 pages of 360px (maximum 720), a dx of 50 consumes only 20.
        val consumed = newOffset - offsetX
        offsetX = newOffset
        fill(recycler)
        return consumed
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val newOffset = (offsetY + dy).coerceIn(0, maxOf(0, (pageCount - 1) * pageHeight))
        val consumed = newOffset - offsetY
        offsetY = newOffset
        fill(recycler)
        return consumed
    }

    override fun scrollToPosition(position: Int) {
        if (isHorizontal) offsetX = getPageIndex(position) * pageWidth else offsetY = getPageIndex(position) * pageHeight
        requestLayout()
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State) = offsetX

    /**
     * A one-page extent against an all-pages range lets the scroll bar show the page position; the
     * cross axis reports 0.
     */
    override fun computeHorizontalScrollExtent(state: RecyclerView.State) = if (isHorizontal) pageWidth else 0

    override fun computeHorizontalScrollRange(state: RecyclerView.State) = if (isHorizontal) pageCount * pageWidth else 0

    override fun computeVerticalScrollOffset(state: RecyclerView.State) = offsetY

    override fun computeVerticalScrollExtent(state: RecyclerView.State) = if (isHorizontal) 0 else pageHeight

    override fun computeVerticalScrollRange(state: RecyclerView.State) = if (isHorizontal) 0 else pageCount * pageHeight

    override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
        if (itemCount == 0) return null
        // Only the sign is used: -1, 0 or 1 toward the start of the target's page.
        val direction = Integer.signum(getPageIndex(targetPosition) * pageSize - offset).toFloat()
        return if (isHorizontal) PointF(direction, 0f) else PointF(0f, direction)
    }

    fun getPageIndex(position: Int) = position / onePageSize

    fun getPageFirstPosition(pageIndex: Int) = pageIndex * onePageSize

    /**
     * The page whose start is nearest the current scroll offset.
     */
    fun getNearestPageIndex(): Int {
        if (pageSize <= 0) return 0
        // Rounds to the closest page start: with 360px pages, offset 200 gives (200 + 180) / 360 =
        // page 1, while getCurrentPageIndex gives 0.
        return ((offset + pageSize / 2) / pageSize).coerceIn(0, maxOf(0, pageCount - 1))
    }

    /**
     * The page the scroll offset is in, counting a partly scrolled page as the earlier one.
     */
    fun getCurrentPageIndex(): Int {
        if (pageSize <= 0) return 0
        return offset / pageSize
    }

    /**
     * Distance [dx, dy] from the current offset to the start of the given page.
     */
    fun getSnapOffset(pageIndex: Int): IntArray {
        val distance = pageIndex * pageSize - offset
        return if (isHorizontal) intArrayOf(distance, 0) else intArrayOf(0, distance)
    }

    /**
     * Detaches every view, then adds back only the items that overlap the visible area.
     */
    private fun fill(recycler: RecyclerView.Recycler) {
        // Every attached view goes to scrap first; views laid out again are taken back from it,
        // and the rest are recycled at the end.
        detachAndScrapAttachedViews(recycler)
        val cellWidth = pageWidth / columns
        val cellHeight = pageHeight / rows
        // Integer division leaves any spare pixels at the page's end; a zero-sized cell (no size
        // yet, or more rows than pixels) lays out nothing.
        if (cellWidth > 0 && cellHeight > 0) {
            for (position in 0 until itemCount) {
                val page = getPageIndex(position)
                // For example, with 2 rows of 4, position 13 is page 1, index 5, so column 1 and
                // row 1, then shifted by one page along the axis.
                val index = position % onePageSize
                var left = paddingLeft + (index % columns) * cellWidth - offsetX
                var top = paddingTop + (index / columns) * cellHeight - offsetY
                if (isHorizontal) left += page * pageWidth else top += page * pageHeight
                // Cells wholly outside the view's bounds, padding included, are skipped, but every
                // position is still checked on each fill.
                if (left + cellWidth <= 0 || left >= width || top + cellHeight <= 0 || top >= height) continue

                val view = recycler.getViewForPosition(position)
                addView(view)
                calculateItemDecorationsForChild(view, decorInsets)
                // The child is measured to the cell minus its decoration insets but laid out over
                // the full cell, so its decorations fall inside the cell.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(cellWidth - decorInsets.left - decorInsets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(cellHeight - decorInsets.top - decorInsets.bottom, View.MeasureSpec.EXACTLY)
                )
                layoutDecorated(view, left, top, left + cellWidth, top + cellHeight)
            }
        }
        // The scrap list is copied first, because recycling a view removes it from that list.
        recycler.scrapList.toList().forEach { recycler.recycleView(it.itemView) }
    }

    companion object {
        /**
         * These are this class's own values: HORIZONTAL is 1, unlike RecyclerView.HORIZONTAL,
         * which is 0, so pass these constants.
         */
        const val VERTICAL = 0
        const val HORIZONTAL = 1
    }
}
