package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.pelralia.thesuns.R

/** Page indicator: a row of pointSize dots, the selected page's dot in the highlight colour. */
class PointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var pointSize = 0
    private var selectedPoint = 0
    private val radius = 3 * resources.displayMetrics.density
    private val gap = 8 * resources.displayMetrics.density
    private val normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.main_background)
    }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.btn_bg)
    }

    fun setPointSize(size: Int) {
        pointSize = size
        requestLayout()
        invalidate()
    }

    fun setSelected(position: Int) {
        selectedPoint = position
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = (pointSize * 2 * radius + (pointSize - 1).coerceAtLeast(0) * gap).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowWidth = pointSize * 2 * radius + (pointSize - 1).coerceAtLeast(0) * gap
        var x = (width - rowWidth) / 2 + radius
        val y = height / 2f
        for (index in 0 until pointSize) {
            canvas.drawCircle(x, y, radius, if (index == selectedPoint) selectedPaint else normalPaint)
            x += 2 * radius + gap
        }
    }
}
