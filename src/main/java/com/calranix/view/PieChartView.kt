/*
 * Draws a ring chart from a list of weighted, coloured pieces. setData copies the pieces into the
 * view's own list and invalidates, and onDraw rebuilds the bounding square from the current view
 * size before drawing the sectors. Each piece gets a wedge whose angle is proportional to its
 * value, optionally a marker line and a label, and last a filled circle over the centre that turns
 * the pie into a ring. The text size comes from the attribute and is converted back by density
 * when read, then scaled as sp when the text paint is measured.
 */
package com.calranix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.calranix.R
import com.calranix.utils.CLog
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

open class PieChartView(context: Context, attrs: AttributeSet?, defStyle: Int) :
    View(context, attrs, defStyle) {

    /**
     * Shared by every label; its colour is overwritten before each label is drawn, and its size
     * and metrics are set only by invalidateTextPaintAndMeasurements.
     */
    private var mTextPaint: TextPaint? = null
    private var mTextWidth: Float = 0.toFloat()// in pixels
    private var mTextHeight: Float = 0.toFloat()// in pixels
    private var mInCirclePaint: Paint? = null

    private var mTextSize = 14f
    /**
     * Setting this re-measures the paint and the line height that labels use for vertical
     * centring.
     */
    var textSize: Float
        get() = mTextSize
        set(exampleDimension) {
            mTextSize = exampleDimension
            invalidateTextPaintAndMeasurements()
        }
    /**
     * Font-metrics bottom, subtracted together with half of mTextHeight to place each label's
     * baseline.
     */
    private var textBottom : Float = 0.toFloat()



    /**
     * An upper bound on the outer radius. initPieChartCircleRectF writes the clamped value back,
     * so after a draw in a small view it stays smaller until setPieChartCircleRadius sets it
     * again.
     */
    private var circleRadius = 100f
    /**
     * Radius of the centre fill; it is forced to 10 px below the outer radius when it would be
     * larger.
     */
    private var inCircleRadius = 50f
    private val pieChartCircleRectF: RectF = RectF()

    private val pieceDataHolders = mutableListOf<PieceDataHolder>()

    /**
     * How far past the outer radius each marker line reaches before it bends horizontally;
     * changing it takes effect on the next draw.
     */
    private var markerLineLength = 30f

    private var textEnable = true
    private var spaceEnable = true

    constructor(context: Context) : this(context, null)

    //在xml中使用
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    /**
     * The text paint must exist before invalidateTextPaintAndMeasurements runs, because that
     * method dereferences it with !!.
     */
    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.PieChartView, defStyle, 0
        )

        circleRadius = a.getDimension(R.styleable.PieChartView_outCircleRadius, circleRadius)
        inCircleRadius = a.getDimension(R.styleable.PieChartView_inCircleRadius, inCircleRadius)
        textEnable = a.getBoolean(R.styleable.PieChartView_textEnable, true)
        spaceEnable = a.getBoolean(R.styleable.PieChartView_spaceEnable, true)
        // The default is 14 times density, which the division below turns back into 14; a
        // dimension attribute is likewise divided by density before sp scaling.
        mTextSize = a.getDimension(
            R.styleable.PieChartView_textSize,
            mTextSize * getResources().getDisplayMetrics().density
        )
        val density = getResources().getDisplayMetrics().density
        mTextSize = mTextSize / density

        a.recycle()

        // Set up a default TextPaint object
        mTextPaint = TextPaint()
        mTextPaint!!.flags = Paint.ANTI_ALIAS_FLAG
        mTextPaint!!.textAlign = Paint.Align.LEFT

        // Update TextPaint and text measurements from attributes
        invalidateTextPaintAndMeasurements()


        mInCirclePaint = Paint()
        mInCirclePaint!!.flags = Paint.ANTI_ALIAS_FLAG
        mInCirclePaint!!.style = Paint.Style.FILL
        mInCirclePaint!!.color = getResources().getColor(R.color.white)

    }

    private fun invalidateTextPaintAndMeasurements() {

        mTextPaint!!.textSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.resources.displayMetrics)

        val fontMetrics = mTextPaint!!.getFontMetrics()
        // Ascent is negative, so this is the full line height.
        mTextHeight = fontMetrics.descent - fontMetrics.ascent
        textBottom = fontMetrics.bottom
    }


    fun setPieChartCircleRadius(pieChartCircleRadius: Int) {
        this.circleRadius = pieChartCircleRadius.toFloat()
        invalidate()
    }

    fun setMarkerLineLength(markerLineLength: Int) {
        this.markerLineLength = markerLineLength.toFloat()
    }

    /**
     * The bounding square is recomputed on every draw so it follows the current width and height.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        initPieChartCircleRectF()
        drawAllSectors(canvas)
    }

    /**
     * Each sector starts at its share of the preceding total of the space left after the gaps,
     * plus index times the gap, minus 60 degrees. Example: values 1, 1 and 2 give a 5-degree gap,
     * 345 degrees to share, and wedges at -60 (86.25 wide), 31.25 (86.25 wide) and 122.5 (172.5
     * wide). With an empty list, only the centre circle is drawn.
     */
    private fun drawAllSectors(canvas: Canvas) {
        //先获取总的
        var totalValue = 0f
        pieceDataHolders.forEach {
            totalValue += it.value
        }

        var margin = 0
        // A single piece gets no gap, so it fills the whole circle.
        if (spaceEnable && pieceDataHolders.size != 1) {
            margin = when {
                pieceDataHolders.size < 10 -> {
                    5
                }

                pieceDataHolders.size < 20 -> {
                    3
                }

                pieceDataHolders.size < 30 -> {
                    2
                }

                pieceDataHolders.size <= 50 -> {
                    1
                }
                else -> {
                    0
                }
            }

        }

        var lastTotal = 0f
        pieceDataHolders.forEachIndexed { index, pieceDataHolder ->
            val second = index * margin
            val currentStartAngel = lastTotal / totalValue * (360 - pieceDataHolders.size * (margin)) - 60 + second
            lastTotal += pieceDataHolder.value
            val angel = pieceDataHolder.value / totalValue * (360 - pieceDataHolders.size * (margin))
            //drawSector绘制的是从右方的3点钟方向顺时针旋转的扇形，起始角整体偏移60度
            drawSector(canvas, pieceDataHolder.color, currentStartAngel, angel )
            if(textEnable){
                drawMarkerLineAndText(
                    canvas,
                    pieceDataHolder.color,
                    (currentStartAngel + angel / 2),
                    "${pieceDataHolder.marker}   ${pieceDataHolder.value.toInt()}"
                )
            }
        }
        CLog.d("inCircleRadius --> $inCircleRadius")
        // Drawn after all wedges and marker lines, so it also hides the parts of the lines that
        // lie inside the inner radius.
        canvas.drawCircle(
            width / 2.toFloat(),
            height / 2.toFloat(),
            inCircleRadius,
            mInCirclePaint!!
        )
    }

    private fun initPieChartCircleRectF() {
        // Integer halves of width and height are used, so the circle always fits the smaller
        // dimension.
        circleRadius = min(min(width / 2, height / 2).toFloat(), circleRadius)
        CLog.d("circleRadius --> $circleRadius")
        if (inCircleRadius > circleRadius) {
            inCircleRadius = circleRadius - 10
        }
        pieChartCircleRectF.left = width / 2 - circleRadius
        pieChartCircleRectF.top = height / 2 - circleRadius
        pieChartCircleRectF.right = pieChartCircleRectF.left + circleRadius * 2
        pieChartCircleRectF.bottom = pieChartCircleRectF.top + circleRadius * 2
    }

    /**
     * A null list keeps the current pieces but still requests a redraw.
     */
    fun setData(data: List<PieceDataHolder>?){
        if(data != null){
            this.pieceDataHolders.clear()
            this.pieceDataHolders.addAll(data)
        }
        invalidate()
    }

    private fun drawSector(canvas: Canvas, color: Int, currentStart: Float, sweep: Float) {
        val sectorPaint = Paint()
        sectorPaint.flags = Paint.ANTI_ALIAS_FLAG
        sectorPaint.style = Paint.Style.FILL
        sectorPaint.color = color
        // useCenter is true, so each arc is closed through the centre into a wedge.
        canvas.drawArc(pieChartCircleRectF, currentStart, sweep, true, sectorPaint)
    }

    /**
     * The line runs from the centre along the sector's mid-angle to circleRadius +
     * markerLineLength, then 20 px horizontally outward. Angles strictly between 90 and 270 lie on
     * the left half, where the text is right-aligned by subtracting its measured width. Mid-angles
     * below 0 or above 270 fall on the right half.
     */
    private fun drawMarkerLineAndText(canvas: Canvas, color: Int, rotateAngel: Float, text: String) {
        val markerLinePaint = Paint()
        markerLinePaint.flags = Paint.ANTI_ALIAS_FLAG
        markerLinePaint.style = Paint.Style.STROKE
        markerLinePaint.color = color
        val path = Path()
        path.close()
        path.moveTo(width / 2f, height / 2f)
        val x = width / 2 + (circleRadius + markerLineLength) * cos(Math.toRadians(rotateAngel.toDouble()))
        val y = height / 2 + (circleRadius + markerLineLength) * sin(Math.toRadians(rotateAngel.toDouble()))
        path.lineTo(x.toFloat(), y.toFloat())
        var xTmp = x.toFloat()
        xTmp = if (270 > rotateAngel && rotateAngel > 90) {
            xTmp - 20
        } else {
            xTmp + 20
        }
        path.lineTo(xTmp, y.toFloat())
        canvas.drawPath(path, markerLinePaint)
        mTextPaint!!.color = color
        if (270 > rotateAngel && rotateAngel > 90) {
            val textWidth = mTextPaint!!.measureText(text)
            val xReal = xTmp - textWidth
            canvas.drawText(text, xReal, y.toFloat() + mTextHeight / 2 - textBottom, mTextPaint!!)
        } else {
            //为了垂直居中
            canvas.drawText(text, xTmp, y.toFloat() + mTextHeight / 2 - textBottom, mTextPaint!!)
        }
    }

    /**
     * value sets the wedge's share, color is used for the wedge, line and label, and marker is the
     * label prefix shown before the value truncated to an integer.
     */
    class PieceDataHolder(val value: Float, val color: Int, val marker: String )

}
