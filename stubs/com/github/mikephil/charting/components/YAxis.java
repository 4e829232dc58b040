/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * a y axis (left or right of the chart).
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
