/*
 * Dot indicator bound to a ViewPager. setViewPager sets the dot count and current page, then
 * registers as the pager's page change listener, first leaving any pager it followed before.
 * onPageSelected records the new page and redraws. Scroll progress is ignored, so the highlight
 * jumps once a page is selected.
 */
package com.calranix.view.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.calranix.R

/**
 * A row of dots, one per page of the pager it is given; the current page's dot is filled with the
 * accent colour, which shows on the guide pages' primary-coloured background.
 */
class CirclePageIndicatorCompat @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private var count = 0
    private var currentPage = 0
    private var viewPager: ViewPager? = null

    private val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * count is the number of dots, normally the pager adapter's count.
     */
    fun setViewPager(viewPager: ViewPager, count: Int) {
        this.viewPager?.removeOnPageChangeListener(this)
        this.viewPager = viewPager
        this.count = count
        currentPage = viewPager.currentItem
        viewPager.addOnPageChangeListener(this)
        // The size depends on count, so a new measure is requested as well as a redraw.
        requestLayout()
        invalidate()
    }

    /**
     * Width is n diameters plus n - 1 one-diameter gaps: 3 dots of radius r need 10r, and zero
     * dots give a negative value, clamped to 0.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Dots are spaced by one diameter
        val width = paddingLeft + paddingRight + (radius * 2 * (count * 2 - 1)).toInt().coerceAtLeast(0)
        val height = paddingTop + paddingBottom + (radius * 2).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return
        val totalWidth = radius * 2 * (count * 2 - 1)
        // Half the spare content width goes on each side, plus r to reach the first centre; each
        // following centre is 4r further along.
        val startX = paddingLeft + (width - paddingLeft - paddingRight - totalWidth) / 2 + radius
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        for (i in 0 until count) {
            // If the pager's current item is not below count, no dot is filled.
            paint.color = if (i == currentPage) resources.getColor(R.color.colorAccent) else Color.LTGRAY
            canvas.drawCircle(startX + i * radius * 4, cy, radius, paint)
        }
    }

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
