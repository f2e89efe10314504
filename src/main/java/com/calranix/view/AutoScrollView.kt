/*
 * A ViewPager that advances itself using one self-reposting Runnable. The Runnable is queued when
 * the view attaches, when auto scroll is switched and when a touch ends, and it is removed on
 * detach and on touch down. startScroll always removes before posting, so at most one copy waits
 * in the queue.
 */
package com.calranix.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A pager that moves to the next page every few seconds while it is on screen, unless turned off
 * with setIsAutoScroll(false). A touch holds it until the finger is lifted.
 */
class AutoScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ViewPager(context, attrs) {

    private var isAutoScroll = true

    private val scrollTask = object : Runnable {
        override fun run() {
            val count = adapter?.count ?: 0
            if (count > 1) {
                // Wraps from the last page to the first: with 4 pages, page 3 goes to 0.
                setCurrentItem((currentItem + 1) % count, true)
            }
            // Reposts even with one page or none, so pages added later start moving without a
            // restart.
            postDelayed(this, INTERVAL)
        }
    }

    fun setIsAutoScroll(isAutoScroll: Boolean) {
        this.isAutoScroll = isAutoScroll
        startScroll()
    }

    private fun startScroll() {
        removeCallbacks(scrollTask)
        if (isAutoScroll && isAttachedToWindow) {
            postDelayed(scrollTask, INTERVAL)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startScroll()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(scrollTask)
        super.onDetachedFromWindow()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> removeCallbacks(scrollTask)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startScroll()
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        private const val INTERVAL = 3000L
    }
}
