/*
 * Item decoration that adds spacePx after every item but the last: to the right when orientation
 * equals RecyclerView.HORIZONTAL, below for any other value.
 */
package com.calranix.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves spacePx pixels between neighbouring items: orientation 0 (horizontal) puts the gap on the
 * right, 1 (vertical) below. The last item gets none.
 */
class LinearItemDecoration(private val orientation: Int, private val spacePx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Unbound views and the last item (position 4 of 5, say) get no offset, so the list ends
        // flush.
        if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) return
        if (orientation == RecyclerView.HORIZONTAL) {
            outRect.right = spacePx
        } else {
            outRect.bottom = spacePx
        }
    }
}
