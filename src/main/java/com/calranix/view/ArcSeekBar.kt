/*
 * A custom view that draws a progress arc. Setting progress or arcColors triggers a redraw, and
 * color gives the blended arc colour at the current progress. onDraw first paints the whole grey
 * track, then draws the filled part over it with either a sweep gradient or a single colour.
 */
package com.calranix.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.calranix.R

/**
 * A 270 degree arc, open at the bottom, filled from the left end up to progress (0-100). The
 * filled part runs through arcColors, from the first at the start to the last at the end.
 */
class ArcSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    var progress = 0
        /**
         * Renamed on the JVM so the property setter does not clash with the setProgress(Int)
         * function below, which has the same signature.
         */
        @JvmName("setProgressValue")
        set(value) {
            // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
            field = value.coerceIn(0, MAX)
            invalidate()
        }

    var arcColors: IntArray = resources.getIntArray(R.array.arc_colors_program_progress)
        set(value) {
            field = value
            invalidate()
        }

    /**
     * The arc colour at the current progress, for texts that match the arc.
     */
    val color: Int
        get() {
            if (arcColors.isEmpty()) return resources.getColor(R.color.colorPrimary)
            if (arcColors.size == 1) return arcColors[0]
            // Places progress along the colour list. With three colours, progress 75 gives
            // position 1.5, a blend halfway from the second colour to the third. At 100 the
            // position is 2.0, but the index is capped at 1, so index + 1 stays in range and a
            // fraction of 1.0 yields the last colour.
            val position = progress / MAX.toFloat() * (arcColors.size - 1)
            val index = position.toInt().coerceAtMost(arcColors.size - 2)
            return ArgbEvaluator().evaluate(position - index, arcColors[index], arcColors[index + 1]) as Int
        }

    private val strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@ArcSeekBar.strokeWidth
    }

    private val oval = RectF()

    fun setProgress(progress: Int) {
        this.progress = progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke width is subtracted so that half of it on each side still fits inside the
        // padded area.
        val size = minOf(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) - strokeWidth
        if (size <= 0) return
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val cy = paddingTop + (height - paddingTop - paddingBottom) / 2f
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2)

        // Clears the shader left over from the previous draw so the track is plain grey.
        paint.shader = null
        paint.color = TRACK_COLOR
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, paint)

        if (progress == 0) return
        if (arcColors.size > 1) {
            // The gradient starts at 0 degrees, so it is turned to begin at the arc's start
            val positions = FloatArray(arcColors.size) { it * SWEEP_ANGLE / 360f / (arcColors.size - 1) }
            val shader = SweepGradient(cx, cy, arcColors, positions)
            shader.setLocalMatrix(Matrix().apply { setRotate(START_ANGLE, cx, cy) })
            paint.shader = shader
        } else {
            paint.color = color
        }
        // The sweep scales with progress: 40 gives 108 degrees from the start.
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / MAX, false, paint)
    }

    companion object {
        private const val MAX = 100
        private const val START_ANGLE = 135f
        private const val SWEEP_ANGLE = 270f
        private const val TRACK_COLOR = 0xFFEEEEEE.toInt()
    }
}
