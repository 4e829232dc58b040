/*
 * Draws a gauge made of an upper semicircle with a gradient stroke, an inner full ring, a small
 * triangle that moves around the inner ring, and text in the centre. setCurrentProgress turns the
 * progress into an angle between 0 and 180 degrees. onDraw rotates the canvas by that angle, so
 * the triangle travels from 9 o'clock over the top to 3 o'clock, following the semicircle. The
 * init block reads the attributes once, but the paints are built only in onSizeChanged, because
 * the gradient and the inner radius depend on the width; onDraw therefore relies on a size change
 * having happened first. When the progress is above zero the centre shows the number and unit,
 * otherwise the state text.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.pelralia.thesuns.R
import app.view.util.ViewUtils

class RotateProgressView @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(mContext, attrs, defStyleAttr) {


    private var mWidth = 0
    private var mHeight = 0

    private lateinit var mOutRingPaint: Paint
    private lateinit var mStatePaint: Paint

    //-----------中心背景色环
    private var mRingWidth = 8f
    private var mTriangleSize = 10f
    private var mOutRingStartColor = -0xff0100
    private var mOutRingEndColor = -0x10000
    private var mNumTextColor = -0x1000000
    private var mUnitTextColor = -0x1000000
    private var mRingColor = -0x777778
    private var mTriangleColor = -0x777778
    private var mStateText = ""
    private var mUnitText = ""

    private lateinit var mRingPaint: Paint
    private var mRingR = 200f

    //--------外环
    private var mMaxProgress = 100
    private var mCurrentProcess = 0
    private var mOutRingWidth = 0f
    private var mRingPadding = 0f
    private var mNumTextSize = 0f
    private var mUnitTextSize = 0f

    // 三角形
    private var mCurrentAngle = 0f

    private lateinit var mNumPaint: Paint
    private lateinit var mUnitPaint: Paint
    private lateinit var mTrianglePaint: Paint


    //对于从代码中直接new,而没有在xml中定义的View，就直接走这个构造函数
    constructor(context: Context) : this(context, null)

    //在View由xml文件被填充时，会走这个构造函数
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)


    private var mStateTextSize = 0f

    init {
        // Without attrs every field keeps its initializer, so both text sizes stay 0.
        if (attrs != null) {
            val ta = getContext().obtainStyledAttributes(attrs, R.styleable.RotateProgressView)
            mOutRingWidth = ta.getDimension(5, 16f)
            mOutRingStartColor = ta.getColor(4, -0xff0100)
            mOutRingEndColor = ta.getColor(3, -0xff0100)
            mRingPadding = ta.getDimension(7, 10f)
            mNumTextSize = ta.getDimension(2, 10f)
            mNumTextColor = ta.getColor(1, -0xff0100)
            mUnitTextSize = ta.getDimension(14, 10f)
            mUnitTextColor = ta.getColor(13, -0x1000000)
            mRingWidth = ta.getDimension(0, 10f)
            mTriangleSize = ta.getDimension(11, 10f)
            mRingColor = ta.getColor(6, -0x10000)
            mTriangleColor = ta.getColor(10, -0x10000)
            mStateText = ta.getString(8) ?: ""
            mStateTextSize = ta.getDimension(9, 0f)
            mUnitText = ta.getString(12) ?: ""
            ta.recycle()
        }
    }


    /**
     * The triangle and outer-ring paints copy mRingPaint, so they start with its anti-aliasing and
     * stroke settings before their own overrides; the unit and state paints copy mNumPaint and so
     * also draw centred on their x position.
     */
    private fun initPaint() {
        //中心背景色环画笔
        mRingPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mRingPaint.color = mRingColor
        mRingPaint.strokeWidth = mRingWidth
        mRingPaint.style = Paint.Style.STROKE
        //中心三角
        mTrianglePaint = Paint(mRingPaint)
        mTrianglePaint.color = mTriangleColor
        mTrianglePaint.style = Paint.Style.FILL
        //外环进度
        mOutRingPaint = Paint(mRingPaint)
        mOutRingPaint.strokeWidth = mOutRingWidth
        mOutRingPaint.strokeCap = Paint.Cap.ROUND
        val gradient = intArrayOf(
            mOutRingStartColor,
            Color.rgb(255, 222, 66),
            mOutRingEndColor
        )
        // The start colour holds up to 20% along the gradient line, a fixed yellow sits at 50%,
        // and the end colour holds from 70% on; CLAMP keeps the edge colours beyond the line's
        // ends.
        val stops = floatArrayOf(0.2f, 0.5f, 0.7f)
        // The gradient line runs from near the top-left corner to the right side just above
        // mid-height, so it depends on mWidth and has to be rebuilt whenever the size changes.
        val mShader = LinearGradient(
            mOutRingWidth / 2, mOutRingWidth / 2,
            mWidth - mOutRingWidth / 2, mWidth / 2f - mOutRingWidth / 2, gradient, stops, Shader.TileMode.CLAMP
        )
        mOutRingPaint.shader = mShader
        //环中心文字
        //中心数字画笔
        mNumPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mNumPaint.color = mNumTextColor
        mNumPaint.textSize = mNumTextSize
        mNumPaint.textAlign = Paint.Align.CENTER
        mUnitPaint = Paint(mNumPaint)
        mUnitPaint.color = mUnitTextColor
        mUnitPaint.textSize = mUnitTextSize
        //状态文字画笔
        mStatePaint = Paint(mNumPaint)
        mStatePaint.textSize = mStateTextSize
        mStatePaint.typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.let {
            //画外结渐变进度环
            val mRect = RectF(
                mOutRingWidth / 2, mOutRingWidth / 2,
                mWidth - mOutRingWidth / 2, mWidth - mOutRingWidth / 2
            )
            // A start of -180 with a sweep of 180 draws the upper half from 9 o'clock to 3
            // o'clock; this arc is always complete and does not depend on the progress.
            it.drawArc(mRect, -180f, 180f, false, mOutRingPaint)
            if (mCurrentProcess > 0) {
                // The number is drawn centre-aligned at an x shifted left of centre by half the
                // width ViewUtils reports for the unit text, on a baseline half the state text's
                // height below the middle; the unit goes further right by half the number's width
                // plus ViewUtils.dp2px(mContext, 10), on the middle baseline.
                val mNumWidth = ViewUtils.getTextWidth(mUnitText, mUnitTextSize.toInt())
                val numLeft = mWidth / 2f - mNumWidth / 2f
                val top = mWidth / 2f + ViewUtils.getTextHeight(mStateTextSize.toInt()) / 2f
                canvas.drawText(mCurrentProcess.toString(), numLeft, top, mNumPaint)
                val unitLeft = numLeft + ViewUtils.getTextWidth(
                    (mCurrentProcess
                        .toString()), mNumTextSize.toInt()
                ) / 2 + ViewUtils.dp2px(mContext, 10)
                canvas.drawText(mUnitText, unitLeft.toFloat(), (mWidth / 2f), mUnitPaint)
            } else {
                canvas.drawText(
                    mStateText,
                    mWidth / 2f,
                    (mWidth / 2).toFloat() + ViewUtils.getTextHeight(mStateTextSize.toInt()) / 2f,
                    mStatePaint
                )
            }
            //画中心环和三角
            val mRect2 = RectF(
                (mWidth / 2 - mRingR), (mWidth / 2 - mRingR),
                (mWidth / 2 + mRingR), (mWidth / 2 + mRingR)
            )
            // The inner ring is a full circle of radius mRingR around the centre of the
            // width-by-width square.
            canvas.drawArc(mRect2, 0f, 360f, false, mRingPaint)
            canvas.save()
            //设置旋转中心
            canvas.rotate(mCurrentAngle, mWidth / 2f, mWidth / 2f)
            // The triangle is built at 9 o'clock with its base on the inner ring and its tip
            // pointing outward; the rotation applied just before turns it clockwise, so 90 degrees
            // puts it at the top.
            val mPath = Path()
            mPath.moveTo((mWidth / 2 - mRingR - mTriangleSize), mWidth / 2f)
            mPath.lineTo((mWidth / 2 - mRingR), mWidth / 2f - mTriangleSize / 2)
            mPath.lineTo((mWidth / 2 - mRingR), mWidth / 2f + mTriangleSize / 2)
            mPath.close()
            canvas.drawPath(mPath, mTrianglePaint)
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
        // For a 400-pixel-wide view the inner ring radius is 400 / 2 * 3 / 4 = 150.
        mRingR = mWidth / 2f * 3 / 4f
        initPaint()
    }

    fun setCurrentProgress(process: Int) {
        mCurrentProcess = process
        // toFloat makes this a float division; with integers, 30 / 100 would be 0. For 30 of 100
        // the angle is 54 degrees. A max of 0 gives infinity, which is clamped to 180, or to 0 for
        // negative progress, while 0 of 0 gives NaN, which neither check changes.
        mCurrentAngle = mCurrentProcess / mMaxProgress.toFloat() * 180
        if (mCurrentAngle < 0) mCurrentAngle = 0f
        if (mCurrentAngle > 180) mCurrentAngle = 180f
        invalidate()
    }

    /**
     * Only stores the max; the angle is recomputed from it at the next setCurrentProgress call.
     */
    fun setMaxProgress(max: Int) {
        mMaxProgress = max
    }

    fun setUnitText(text: String) {
        this.mUnitText = text
        invalidate()
    }
}
