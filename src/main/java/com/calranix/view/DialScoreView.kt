/*
 * Draws a circular score dial from 0 to 100: a faint ring, 100 radial ticks, a bright arc with a
 * dot at its end, the number with a percent sign, and a header string above it. onMeasure fixes
 * the geometry (uniform padding, radius, center, arc bounds) that onDraw reads every frame, so
 * measuring must happen before drawing. setValue repaints at once. setValueWithAnim runs two
 * animators together that feed mValue and mAngleWhenAnim, and onDraw uses isAnimFinish to choose
 * which arc source to draw from.
 */
package com.calranix.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.calranix.R
import com.calranix.utils.ResUtil
import kotlin.math.cos
import kotlin.math.sin

/**
 * One Paint is reused for every shape, so each drawing step first sets the style, alpha or text
 * size it depends on.
 */
class DialScoreView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var mPaint: Paint? = null
    private var mRectFProgressArc: RectF? = null
    private var mRectText: Rect? = null

    private var mPath: Path? = null

    /**
     * 小圆点宽度
     */
    private var mSparkleWidth = 0

    /**
     * 进度圆弧宽度
     */
    private var mProgressWidth = 0

    /**
     * 刻度线起点相对内边距的偏移
     */
    private var mLength1 = 0f
    private var mLength2 = 0f
    /**
     * Radius in pixels of the ring, the arc and the dot's path: half the smaller measured side
     * after padding on both sides.
     */
    private var mRadius = 0
    private var mCenterX = 0f

    private var mCenterY = 0f

    private var mPadding = 0

    /**
     * Score shown as text and used to light ticks; both setters keep it in MIN..MAX, and while
     * animating it steps from 0 up to the target.
     */
    private var mValue = 0

    private var MIN = 0

    private val MAX = 100

    /**
     * 表盘上小下划线的数量
     */
    private val CNT = 100

    /**
     * 100 ticks times 3.6 degrees make one full turn, so the canvas ends each tick loop at its
     * starting orientation.
     */
    private val DEGREE = 3.6f
    /**
     * Android measures arc angles clockwise from three o'clock, so -90 puts the zero point at
     * twelve o'clock.
     */
    private val START_ANGEL = -90
    /**
     * Only used as SWEEP_ANGLE - START_ANGEL, which gives a 360 degree span for a full score.
     */
    private val SWEEP_ANGLE = 270

    private val mHeaderText = ResUtil.getString(R.string.precision_rate)

    /**
     * Absolute arc end angle in degrees while animating, running from -90 to -90 plus the target's
     * span.
     */
    private var mAngleWhenAnim = 0f

    /**
     * False only between the AnimatorSet's start and its end or cancel; it blocks a second
     * setValueWithAnim and makes onDraw use mAngleWhenAnim.
     */
    private var isAnimFinish = true

    init {
        init()
    }

    private fun init() {
        mSparkleWidth = dp2px(10)
        // Stroke width is in raw pixels, unlike the dot width, which is converted from dp.
        mProgressWidth = 4
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint!!.strokeCap = Paint.Cap.SQUARE
        mPaint!!.color = ResUtil.getColor(R.color.textPrimary)
        mRectFProgressArc = RectF()
        mRectText = Rect()
        mPath = Path()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The largest side padding is applied to all four sides so the dial stays centered and
        // square inside the view.
        mPadding = Math.max(Math.max(paddingLeft, paddingTop), Math.max(paddingRight, paddingBottom))
        setPadding(mPadding, mPadding, mPadding, mPadding)
        mLength1 = mSparkleWidth / 2f + dp2px(10)
        mLength2 = mLength1 + mProgressWidth + dp2px(4)
        // Example: a 300 by 200 px view with 10 px padding gives (200 - 20) / 2 = 90 px.
        mRadius = (Math.min(measuredWidth, measuredHeight) - mPadding * 2) / 2
        mCenterX = measuredWidth / 2f
        mCenterY = measuredHeight / 2f
        // Indexed assignment calls RectF.set; the arc bounds equal the ring's bounding square, so
        // the arc lies on the ring.
        mRectFProgressArc!![mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius] = mCenterY + mRadius
        mPaint!!.textSize = sp2px(10).toFloat()
        mPaint!!.getTextBounds("0", 0, 1, mRectText)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(ResUtil.getColor(R.color.transparent))
        /***********画最外边的圆环****************/
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeWidth = mProgressWidth.toFloat()
        mPaint!!.alpha = 80
        canvas.drawCircle(mCenterX, mCenterY, mRadius.toFloat(), mPaint!!)
        mPaint!!.alpha = 255
        mPaint!!.setShader(null)

        /****************给外圆环布上背景线条*********************/
        mPaint!!.alpha = 80
        canvas.save()
        for (i in 0 until CNT) {
            // Each tick runs radially from mPadding + mLength1 to 3 * mPadding + mLength1 - 1
            // below the top, then the canvas turns about the center for the next one.
            canvas.drawLine(mCenterX, mPadding + mLength1, mCenterX, mPadding * 3 + mLength1 - 1, mPaint!!)
            canvas.rotate(DEGREE, mCenterX, mCenterY)
        }
        canvas.restore()
        /******************画亮显示颜色的数量*******************/
        canvas.save()
        mPaint!!.alpha = 255
        if (isAnimFinish) {
            // Starting one degree late and sweeping two fewer leaves a small gap at each end; at
            // value 50 the arc starts at -89 and sweeps 178 degrees, and the dot lands at 90, the
            // bottom.
            canvas.drawArc(mRectFProgressArc!!, (START_ANGEL + 1).toFloat(), calculateRelativeAngleWithValue(mValue) - 2, false, mPaint!!)
            val pointF = getCoordinatePoint(mRadius.toFloat(), START_ANGEL + calculateRelativeAngleWithValue(mValue))
            mPaint!!.style = Paint.Style.FILL
            canvas.drawCircle(pointF[0], pointF[1], mSparkleWidth / 2f, mPaint!!)
        } else {
            // During animation the sweep comes from the animated absolute angle, so an
            // mAngleWhenAnim of 0 gives 0 + 90 - 2 = 88 degrees.
            canvas.drawArc(mRectFProgressArc!!, (START_ANGEL + 1).toFloat(), mAngleWhenAnim - START_ANGEL - 2, false, mPaint!!)
            val pointF = getCoordinatePoint(mRadius.toFloat(), mAngleWhenAnim)
            mPaint!!.style = Paint.Style.FILL
            canvas.drawCircle(pointF[0], pointF[1], mSparkleWidth / 2f, mPaint!!)
        }

        /*****************画亮条上面的,亮显示颜色***********************/
        for (i in 0 until CNT) {
            // Ticks with index up to mValue stay bright, so value 50 lights 51 ticks; while
            // animating, mValue climbs each frame and lights them in step with the arc.
            mPaint!!.alpha = if (i > mValue) 80 else 255
            canvas.drawLine(mCenterX, mPadding + mLength1, mCenterX, mPadding * 3 + mLength1 - 1, mPaint!!)
            canvas.rotate(DEGREE, mCenterX, mCenterY)
        }
        mPaint!!.style = Paint.Style.FILL
        /************画中间文字***********/
        mPaint!!.alpha = 255
        mPaint!!.textSize = sp2px(30).toFloat()
        mPaint!!.textAlign = Paint.Align.CENTER
        val text = mValue.toString()
        //文字垂直居中
        val fontMetrics = mPaint!!.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Font top is negative and bottom positive, so subtracting their mean centers the glyph
        // box on mCenterY.
        val baseLineY = (mCenterY - top / 2 - bottom / 2).toInt() //基线中间点的 y 轴计算公式
        val textY = baseLineY.toFloat()

        canvas.drawText(text, mCenterX, textY, mPaint!!)
        // The offset is half the width of "100" at 30sp plus 10 px, so the percent sign keeps one
        // place whatever digits are shown.
        val textWidth = mPaint!!.measureText(MAX.toString()) / 2 + 10
        mPaint!!.textSize = sp2px(16).toFloat()
        /************画文字后面的百分号*******************/
        canvas.drawText("%", mCenterX + textWidth, textY, mPaint!!)
        mPaint!!.alpha = 255
        /***********画文字上面的title******************/
        mPaint!!.textSize = sp2px(16).toFloat()
        // Header baseline sits 20 dp above the center, over the number.
        canvas.drawText(mHeaderText, mCenterX, mCenterY - dp2px(20), mPaint!!)
    }

    private fun dp2px(dp: Int): Int {
        // Uses the system display metrics rather than this view's context, and truncates the
        // result toward zero.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    private fun sp2px(sp: Int): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

    private fun calculateRelativeAngleWithValue(value: Int): Float {
        // Maps a score to degrees of span: (270 + 90) * value / 100, so 25 gives 90 and 100 gives
        // 360.
        return (SWEEP_ANGLE - START_ANGEL) * value * 1.0f / MAX
    }

    fun setValue(value: Int) {
        //当前值不能跟上次的值完全相等
        if (mValue != value && value >= MIN && value <= MAX) {
            mValue = value
            postInvalidate()
        }
    }

    /**
     * 根据半径和角度计算出当前点的坐标值
     * @param radius
     * @param angleInDegrees
     * @return
     */
    private fun getCoordinatePoint(radius: Float, angleInDegrees: Float): FloatArray {
        // Every branch yields mCenterX + r cos θ and mCenterY + r sin θ with y growing downward;
        // for example -90 gives the top point (mCenterX, mCenterY - r) and 0 gives the rightmost
        // point.
        val pointF = FloatArray(2)
        val pi = Math.PI
        val angleInRadians = Math.toRadians(angleInDegrees.toDouble())
        // Negative angles also take this branch, which covers the arc's starting point at -90.
        if (angleInDegrees < 90) {
            val flag1 = sin(angleInRadians)
            val flag2 = cos(angleInRadians)
            pointF[0] = (mCenterX + flag2 * radius).toFloat() // x
            pointF[1] = (mCenterY + flag1 * radius).toFloat()
        } else if (angleInDegrees == 90f) {
            pointF[0] = mCenterX
            pointF[1] = mCenterY + radius
        } else if (angleInDegrees > 90 && angleInDegrees < 180) {
            val angle = (180 - angleInDegrees) * pi / 180
            val flag1 = sin(angle)
            val flag2 = cos(angle)
            pointF[0] = (mCenterX - flag2 * radius).toFloat()
            pointF[1] = (mCenterY + flag1 * radius).toFloat()
        } else if (angleInDegrees == 180f) {
            pointF[0] = mCenterX - radius
            pointF[1] = mCenterY
        } else if (angleInDegrees > 180 && angleInDegrees < 270) {
            val angle = (angleInDegrees - 180) * pi / 180
            val flag1 = sin(angle)
            val flag2 = cos(angle)
            pointF[0] = (mCenterX - flag2 * radius).toFloat()
            pointF[1] = (mCenterY - flag1 * radius).toFloat()
        } else if (angleInDegrees == 270f) {
            pointF[0] = mCenterX
            pointF[1] = mCenterY - radius
        } else {
            val angle = (360 - angleInDegrees) * pi / 180
            val flag1 = sin(angle)
            val flag2 = cos(angle)
            pointF[0] = (mCenterX + flag2 * radius).toFloat()
            pointF[1] = (mCenterY - flag1 * radius).toFloat()
        }
        return pointF
    }

    fun setValueWithAnim(value: Int) {
        if (value >= MIN && value <= MAX && isAnimFinish) {
            // The target is stored first so the angle span and the duration below use it, before
            // the value animator restarts mValue from 0.
            mValue = value
            val valueAnimator = ValueAnimator.ofInt(0, mValue)
            valueAnimator.addUpdateListener { valueAnimator ->
                mValue = valueAnimator.animatedValue as Int
                // Only this listener requests a redraw; the angle animator relies on it because
                // both run in one AnimatorSet.
                postInvalidate()
            }
            val angle = calculateRelativeAngleWithValue(mValue)
            val angleAnimator = ValueAnimator.ofFloat(START_ANGEL.toFloat(), START_ANGEL + angle)
            angleAnimator.addUpdateListener { angleAnimator -> mAngleWhenAnim = angleAnimator.animatedValue as Float }
            var duration: Long = 1000
            // Duration follows the target: above 80 gives 3000 ms, above 60 gives 2500 ms, above
            // 40 gives 2000 ms, 21 to 40 gives 100 ms per point (30 gives 3000 ms), and 20 or less
            // keeps 1000 ms.
            when {
                mValue > 80 -> {
                    duration = 3000
                }
                mValue > 60 -> {
                    duration = 2500
                }
                mValue > 40 -> {
                    duration = 2000
                }
                mValue > 20 -> {
                    duration = (100 * mValue).toLong()
                }
            }
            val animatorSet = AnimatorSet()
            // Setting the set's duration applies it to both child animators, keeping the number
            // and the arc in step.
            animatorSet.duration = duration
            animatorSet.playTogether(valueAnimator, angleAnimator)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    // The flag drops when the set starts, so onDraw switches to mAngleWhenAnim
                    // from the first animated frame.
                    isAnimFinish = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    isAnimFinish = true
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    // Cancel also restores the flag, so a cancelled run does not block later
                    // animated calls; onDraw then draws from mValue as last set by the animator.
                    isAnimFinish = true
                }
            })
            animatorSet.start()
        }
    }

}
