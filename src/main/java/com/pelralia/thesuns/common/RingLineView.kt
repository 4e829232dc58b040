/*
 * Draws a circular progress ring: a full white track, a coloured arc for currentValue out of
 * maxValue, and an optional filled dot at the arc's end. The arc starts at the top and runs
 * counterclockwise. The init block reads colour and sizes from attributes, and initPaint copies
 * them into Paint objects, so setRingColor has to rebuild the paints rather than just store the
 * colour. onSizeChanged records the width, which onDraw uses for both sides of the ring's square.
 * The setters that change the picture call invalidate so the view redraws.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.pelralia.thesuns.R

class RingLineView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    private var mWidth = 0
    private var mHeight = 0

    private lateinit var mLinePaint: Paint
    private lateinit var mPointPaint: Paint
    private lateinit var mTextPaint: Paint
    private lateinit var mRingPaint: Paint


    //是否显示中心点
    private var showPoint = true

    //总进度
    private var maxValue = 100f
    //实际进度
    private var currentValue = 50f


    //环颜色
    private var mLineColor = 0
    //环宽度
    private var mLineWidth = 0f
    //小圆点直径
    private var mPointSize = 0f


    /**
     * The colour and sizes are read only when attrs is given; a view made with just a Context
     * draws with the fields' defaults.
     */
    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.RingLineView)
            //读取大环颜色
            mLineColor = array.getColor(1, 0xffff0000.toInt())

            mLineWidth = array.getDimension(2, 10f)
            mPointSize = array.getDimension(0, 30f)
            array.recycle()
        }
        // Must come after the attribute reads, since each paint copies the colour and widths at
        // the moment it is built.
        initPaint()
    }


    private fun initPaint() {
        mLinePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mLinePaint.color = Color.WHITE
        mLinePaint.strokeWidth = mLineWidth
        mLinePaint.style = Paint.Style.STROKE
        //空间画笔
        mRingPaint = Paint(mLinePaint)
        mRingPaint.color = mLineColor
        //画小圆点
        mPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPointPaint.strokeWidth = mPointSize
        mPointPaint.style = Paint.Style.FILL
        mPointPaint.color = mLineColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // The ring's bounds are inset by half the dot size on every side, so a dot centred on the
        // ring line stays inside the view; the height is not used, so the ring fits a
        // width-by-width square.
        canvas?.let { it ->
            val mRect = RectF(
                mPointSize / 2, mPointSize / 2,
                mWidth - mPointSize / 2, mWidth - mPointSize / 2
            )
            val cx = mWidth / 2f
            val cy = mWidth / 2f

            //绘制环形
            it.drawArc(mRect, 0f, 360f, false, mLinePaint)
            //绘制进度环
            val sweepAngle = -1f * (this.currentValue / this.maxValue) * 360
            // Android measures angles clockwise from 3 o'clock, so 270 is the top and the negative
            // sweep runs counterclockwise; for 25 of 100 the sweep is -90 and the arc ends at 9
            // o'clock.
            it.drawArc(mRect, 270f, sweepAngle, false, mRingPaint)
            // The dot is placed at the top of the ring, where the arc starts, and the canvas is
            // then rotated about the centre by the same sweep, which carries the dot to the arc's
            // end.
            var x1 = it.width / 2f
            var y1 = mPointSize / 2f

            val mRect2 = RectF(
                x1 - mPointSize / 2f,
                y1 - mPointSize / 2f,
                x1 + mPointSize / 2f,
                y1 + mPointSize / 2f
            )
            it.save()
            // With a value of zero or below no dot is drawn, even when showPoint is true.
            if (this.currentValue > 0) {
                it.rotate(sweepAngle, cx, cy)
                if (this.showPoint)
                    it.drawArc(mRect2, 0f, 360f, false, mPointPaint)
                it.restore()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    fun setCurrentValue(currentValue: Float) {
        this.currentValue = currentValue
        invalidate()
    }


    /**
     * Only stores the total; the ring uses it at the next redraw, for example after
     * setCurrentValue.
     */
    fun setMaxValue(size: Float) {
        this.maxValue = size
    }

    fun setRingColor(color: Int) {
        this.mLineColor = color
        initPaint()
        invalidate()
    }

    fun showPoint(show: Boolean) {
        this.showPoint = show
        invalidate()
    }

}
