/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * the entries of one line and how it is drawn (colour, width, circles, fill, values).
 */
package com.github.mikephil.charting.data;

import android.content.res.Resources;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one line's entries and how it is drawn; each setter only stores its value, and
 * getLineWidth turns the stored dp width into pixels on every read, using the system display
 * density, so a width set before the display is known still comes out in pixels.
 */
public class LineDataSet implements ILineDataSet {

    private List<Entry> values;
    private final String label;
    private int color = 0xFF8CEAFF;
    private float lineWidthDp = 2.5f;
    private int circleColor = 0xFF8CEAFF;
    private boolean drawCircles = true;
    private boolean drawFilled = false;
    private boolean drawValues = true;
    private boolean drawIcons = true;
    private boolean drawHighlightIndicators = true;

    public LineDataSet(List<Entry> yVals, String label) {
        this.values = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public List<Entry> getValues() {
        return values;
    }

    public void setValues(List<Entry> values) {
        this.values = values == null ? new ArrayList<Entry>() : values;
    }

    public String getLabel() {
        return label;
    }

    /** Call after the entries changed. The stand-in reads the entries when it draws. */
    public void notifyDataSetChanged() {
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Width in dp, kept between 0.2 and 10. */
    public void setLineWidth(float width) {
        lineWidthDp = Math.max(0.2f, Math.min(10f, width));
    }

    @Override
    public float getLineWidth() {
        return lineWidthDp * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    @Override
    public int getCircleColor(int index) {
        return circleColor;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    @Override
    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    @Override
    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** The stand-in draws no icons; the flag is only kept. */
    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        this.drawHighlightIndicators = enabled;
    }

    @Override
    public boolean isVerticalHighlightIndicatorEnabled() {
        return drawHighlightIndicators;
    }
}
