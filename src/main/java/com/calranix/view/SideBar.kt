/*
 * Vertical index of 26 letters and '#', drawn in equal slots down the view's height. A touch or
 * slide maps the finger's y to a slot and highlights it. The listener is called only when the slot
 * changes. Lifting or cancelling clears the highlight without calling the listener.
 */
package com.calranix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.calranix.R

/**
 * Vertical A-Z index. Touching or sliding over a letter reports it once per change.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    private var listener: OnTouchingLetterChangedListener? = null

    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private var choose = -1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
    }

    fun setOnTouchingLetterChangedListener(listener: OnTouchingLetterChangedListener) {
        this.listener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Slots split the full height: on a 540px view each of the 27 slots is 20px.
        val itemHeight = height / LETTERS.size.toFloat()
        for (i in LETTERS.indices) {
            paint.color = if (i == choose) resources.getColor(R.color.colorPrimary) else Color.GRAY
            // Centres the text vertically in its slot
            val y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2
            canvas.drawText(LETTERS[i], width / 2f, y, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // For example, y 100 on a 540px view gives 100 / 540 * 27 = 5, which is "F"; a y
                // above or below the view is clamped to the first or last slot.
                val index = (event.y / height * LETTERS.size).toInt().coerceIn(0, LETTERS.size - 1)
                if (index != choose) {
                    choose = index
                    listener?.onTouchingLetterChanged(LETTERS[index])
                    invalidate()
                }
            }
            else -> {
                choose = -1
                invalidate()
            }
        }
        // Every event is consumed so the move and up events of the same gesture keep arriving
        // here.
        return true
    }

    companion object {
        private val LETTERS = arrayOf(
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
        )
    }
}
