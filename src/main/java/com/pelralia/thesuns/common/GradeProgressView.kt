/*
 * Draws mLineSize short strokes spread evenly over a half turn around the view's center, then
 * redraws the first mSelectSize of them in a second color. Colors, padding and stroke length come
 * from styled attributes read in init. onSizeChanged records the size that is used as the rotation
 * pivot. setLineSize and setSelectSize store their counts and invalidate the view so it redraws.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.pelralia.thesuns.R
import app.view.util.ViewUtils
import kotlin.properties.Delegates

class GradeProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private var mWidth = 0
    private var mHeight = 0
    private var mLineSize = 0
    private var mSelectSize = 0
    private var mPaint: Paint by Delegates.notNull()
    private var mSelectPaint: Paint by Delegates.notNull()
    private var mPadding: Float = 0F
    private var mLineColor: Int = 0
    private var mSelectColor: Int = 0
    private var mLineLength: Float = 0F
    private var mLineWidth: Int = 0

    init {
        // Attributes are read by index, and each read has a fallback that is used when the layout
        // omits that attribute.
        var ta = context.obtainStyledAttributes(attrs, R.styleable.GradeProgressView)
        mPadding = ta.getDimension(3, 2F)
        mLineColor = ta.getColor(0, Color.BLACK)
        mSelectColor = ta.getColor(1, Color.BLACK)
        mLineLength = ta.getDimension(2, 10F)
        mLineWidth = ViewUtils.dpToPx(context, 1)
        ta.recycle()
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        mPaint.strokeWidth = mLineWidth.toFloat()
        mPaint.color = mLineColor
        // Copying mPaint keeps its anti-aliasing and stroke width, so only the color differs
        // between the two paints.
        mSelectPaint = Paint(mPaint)
        mSelectPaint.color = mSelectColor
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // At least two lines are needed because the step angle divides by mLineSize - 1.
        if (canvas != null && mLineSize > 1) {
            canvas.save()
            // The spacing puts the first and last strokes 180 degrees apart; for mLineSize 5, each
            // step is 45 degrees.
            var eachSize = 180F / (mLineSize - 1)
            for (i in 0 until mLineSize) {
                // Each stroke runs from mPadding to mPadding + mLineLength along the vertical
                // middle, so rotating about the center swings it round like a clock hand.
                canvas.drawLine(mPadding, mHeight / 2F, mLineLength + mPadding, mHeight / 2F, mPaint)
                canvas.rotate(eachSize, mWidth / 2F, mHeight / 2F)
            }
            canvas.save()
            // The first pass turned 180 + eachSize degrees; this brings the canvas back to the first line
            canvas.rotate(180F - eachSize, mWidth / 2F, mHeight / 2F)
            for (i in 0 until mLineSize) {
                // Only indices below mSelectSize draw and rotate, so a count above mLineSize still
                // stops at mLineSize strokes, and zero or a negative count draws none.
                if (i < mSelectSize) {
                    canvas.drawLine(mPadding, mHeight / 2F, mPadding + mLineLength, mHeight / 2F, mSelectPaint)
                    canvas.rotate(eachSize, mWidth / 2F, mHeight / 2F)
                }
            }
            canvas.restore()
            canvas.restore()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    fun setLineSize(lineSize: Int) {
        mLineSize = lineSize
        invalidate()
    }

    fun setSelectSize(selectSize: Int) {
        mSelectSize = selectSize
        invalidate()
    }
}
