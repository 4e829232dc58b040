/*
 * Draws a progress ring: a filled background disc, a full ring in the ring-background colour, and
 * a gradient arc that sweeps clockwise from the top by the current-to-max ratio, with a ball
 * riding the arc's end. init reads the XML attributes, but the paints are built in onSizeChanged
 * because the gradient spans the view's width, so drawing depends on a size being known first.
 * setMaxValue stores the maximum, and setCurrentValue turns the ratio into the sweep angle and
 * redraws.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.pelralia.thesuns.R

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class StdCountDownCircleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var mWidth = 0
    private var mHeight = 0
    private var mMaxValue = 0
    private var mCurrentValue = 0
    private var mRingWidth: Float = 0.toFloat()
    private var mPointRadius: Float = 0.toFloat()
    private var mRingBackGround = Color.BLACK
    private var mStartColor = Color.GREEN
    private var mEndColor = Color.GREEN
    private var mBgColor = Color.WHITE

    private var mSweepAngle: Float = 0.toFloat()
    @Suppress("PropertyName")
    private var mStarAngle: Float = 0.toFloat()
    private lateinit var mBackgroundPaint: Paint
    private lateinit var mRingPaint: Paint
    private lateinit var mCirclePaint: Paint
    private lateinit var mBgPaint: Paint

    init {
        initData(context, attrs)
    }

    private fun initData(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.StdCountDownCircleView)
            // These defaults apply only when an attribute set exists but lacks the entry: 20 px
            // widths and a red-to-blue gradient. Without any attributes the field defaults, green,
            // stay.
            mRingWidth = a.getDimension(R.styleable.StdCountDownCircleView_ringLineWidth, 20f)
            mPointRadius = a.getDimension(R.styleable.StdCountDownCircleView_pointRadius, 20f)
            mRingBackGround = a.getColor(R.styleable.StdCountDownCircleView_ringBackGround, Color.BLACK)
            mStartColor = a.getColor(R.styleable.StdCountDownCircleView_startColor, Color.RED)
            mEndColor = a.getColor(R.styleable.StdCountDownCircleView_endColor, Color.BLUE)
            mBgColor = a.getColor(R.styleable.StdCountDownCircleView_bgColor, Color.WHITE)
            a.recycle()
        }
    }

    private fun initPaint() {
        mBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            strokeWidth = mRingWidth
            color = mRingBackGround
            style = Paint.Style.STROKE
        }
        // A diagonal gradient from the top-left corner to (width, width), so the colour shifts
        // from start to end across the ring.
        val mShader = LinearGradient(0f, 0f, mWidth.toFloat(), mWidth.toFloat(), mStartColor, mEndColor, Shader.TileMode.CLAMP)
        mRingPaint = Paint(mBackgroundPaint).apply {
            shader = mShader
            strokeCap = Paint.Cap.ROUND
        }
        // A fill copy of the background paint that paints the disc inside the ring area with the
        // background colour.
        mBgPaint = Paint(mBackgroundPaint).apply {
            style = Paint.Style.FILL
            color = mBgColor
        }

        // A fill copy of the gradient paint, so the ball takes the ring's colour at its position.
        mCirclePaint = Paint(mRingPaint).apply {
            style = Paint.Style.FILL
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by the ball radius on every side so the ball is not clipped at the edges.
        val region = RectF(mPointRadius, mPointRadius, mWidth - mPointRadius, mHeight - mPointRadius)               //圆环区域位置
        canvas.drawArc(region, 0f, 360f, false, mBgPaint)
        canvas.drawArc(region, 0f, 360f, false, mBackgroundPaint)   //背景圆环
        // An angle of -90 starts the arc at 12 o'clock, and the arc grows clockwise by the sweep.
        canvas.drawArc(region, -90f, mSweepAngle, false, mRingPaint)   //进度圆环
        val pointDiameter  = min(mHeight, mWidth) - mPointRadius
        // Radius of the ball's path: half of (shorter side minus ball radius), minus 1.5 ring
        // widths. For 300×300 with radius 20 and ring 20: 140 - 30 = 110.
        val pointArea = pointDiameter / 2 - 3 * mRingWidth / 2         // 点的运动范围

        //绘制运动的圆球
        if (0 < mSweepAngle && mSweepAngle < 360) {

            //圆球的x坐标, 从正上方开始
            val x: Float = (mWidth / 2) + pointArea * cos(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat()
            //圆球的y坐标
            val y: Float = (mHeight / 2) + pointArea * sin(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat()

            // For a 90° sweep the shifted angle is 0, so the ball lands at (w/2 + pointArea, h/2),
            // the 3 o'clock end of the arc. Note that mWidth/2 and mHeight/2 use integer division.
            canvas.drawCircle(x, y, mPointRadius, mCirclePaint)
        }
        //0° 或 360° 时不显示圆球, 画满整个进度圆环
        else if (mSweepAngle == 0f || mSweepAngle == 360f) {
            //圆球的x坐标, 从正上方开始
            val x: Float = (mWidth / 2) + pointArea * cos(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat()
            //圆球的y坐标
            val y: Float = (mHeight / 2) + pointArea * sin(Math.toRadians(mSweepAngle - 90.toDouble())).toFloat()

            // At exactly 0 or 360 the ball has radius 0 and the whole gradient ring is drawn;
            // angles outside 0..360 draw neither the ball nor this ring.
            canvas.drawCircle(x, y, 0f, mCirclePaint)
            canvas.drawArc(region, 0f, 360f, false, mRingPaint)
        }


    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // The paints are rebuilt on every size change so the gradient matches the new width.
        initPaint()
    }

    fun setCurrentValue(value: Int) {
        mCurrentValue = value
        // For example, 30 of 120 gives 90°. This needs a nonzero maximum set first, since the
        // division is in floating point.
        mSweepAngle = mCurrentValue.toFloat() / mMaxValue * 360
        mStarAngle = mSweepAngle - 90
        invalidate()
    }

    fun setMaxValue(value: Int) {
        // Only stores the value; nothing is redrawn until setCurrentValue runs.
        mMaxValue = value
    }


}
