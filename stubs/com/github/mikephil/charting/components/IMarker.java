/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * a view drawn over the chart at the selected value.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Where the marker's top-left corner goes, relative to the selected point. */
    MPPointF getOffset();

    /** Called before drawing with the selected entry. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
