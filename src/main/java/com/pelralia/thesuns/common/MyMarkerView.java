/*
 * Chart marker that pops up over a highlighted point and shows that entry's data and y value.
 * refreshContent sets the text before calling super, which measures and lays out the marker, so
 * its size fits the new text.
 */
package com.pelralia.thesuns.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.pelralia.thesuns.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        // 找到用于显示内容的自定义视图
        tvContent = (TextView) findViewById(R.id.tvContent);


    }

    @Override
    public MPPointF getOffset() {
        // Centers the marker horizontally and sets its bottom edge on the point: a 120 by 60
        // marker gives (-60, -60).
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {

            // Candle entries always show a fixed "0".
            tvContent.setText("0");
        } else {

            // Shows e.getData() on the first line and e.getY() on the second.
            String format = String.format("%1s\n%2s", e.getData(), e.getY());
            tvContent.setText(format);
        }

        super.refreshContent(e, highlight);
    }


}
