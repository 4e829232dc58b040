/*
 * Draws a horizontal progress bar as two round-capped lines, a full-length track and a progress
 * line over it, both spanning the view's height. getAttribute reads size, maximum and colors from
 * XML, builds both paints and precomputes pixelsPerUnit, which onDraw scales value by. setMaxValue
 * recomputes that scale from the current width and setValue stores the value; both call invalidate
 * to redraw. onMeasure reports the attribute size whatever the parent offers.
 */
package com.pelralia.thesuns.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelralia.thesuns.R;

/**
 *描述 绘制进度条
 */
public class LineView extends View {

    /**
     * Track paint; its stroke width equals the view height, so each line drawn at mid-height fills
     * the view vertically.
     */
    private Paint mBasePaint;
    private int mWidth;
    private int mHeight;
    private Paint mProgressPaint;
    private float mMaxValue;
    private float value;
    private float pixelsPerUnit;


    public LineView(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttribute(attrs);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttribute(attrs);
    }

    private void getAttribute(AttributeSet attrs) {
        TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.LineView);
        // getDimension returns pixels, and the cast truncates, so 100.7 becomes 100.
        mWidth = (int) attribute.getDimension(R.styleable.LineView_view_width, 100);
        mHeight = (int) attribute.getDimension(R.styleable.LineView_view_height, 50);
        mMaxValue = attribute.getFloat(R.styleable.LineView_view_Max, 100);
        int base_color = attribute.getColor(R.styleable.LineView_view_base_color, Color.BLACK);
        int progress_color = attribute.getColor(R.styleable.LineView_view_progress_color, Color.RED);


        mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBasePaint.setColor(base_color);
        mBasePaint.setStrokeWidth(mHeight);
        // Round caps extend each line past its end points by half the stroke width.
        mBasePaint.setStrokeCap(Paint.Cap.ROUND);
        
        // The copy keeps the base paint's anti-alias flag, stroke width and cap, so only the color
        // differs.
        mProgressPaint = new Paint(mBasePaint);
        mProgressPaint.setColor(progress_color);


        // The 20 pixel insets are taken off both ends, so with a width of 100 and a max of 100 each
        // unit spans 0.6 pixels.
        pixelsPerUnit = (mWidth - 40) / mMaxValue;

        attribute.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mHeight / 2 is integer division, so a height of 51 puts the line at y 25.
        canvas.drawLine(20, mHeight / 2, mWidth - 20, mHeight / 2, mBasePaint);
        // Zero or negative values draw only the track; nothing limits value to mMaxValue, so a
        // larger value draws past mWidth - 20.
        if (value > 0) {
            // The end point is pixelsPerUnit times value measured from the same 20 pixel start.
            canvas.drawLine(20, mHeight / 2, 20 + pixelsPerUnit * value, mHeight / 2, mProgressPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces the size super computed, so parent constraints do not change the measured size.
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is updated, and pixelsPerUnit keeps its old value until setMaxValue is
        // called again.
        mWidth = w;
    }

    public void setMaxValue(float maxValue) {
        mMaxValue = maxValue;
        // Uses the current mWidth, so after a resize this takes the new width: width 300 and max
        // 50 give 5.2 pixels per unit.
        pixelsPerUnit = (mWidth - 40) / maxValue;
        invalidate();
    }

    public void setValue(float value) {
        // Stored as given, with no range check.
        this.value = value;
        invalidate();
    }
}
