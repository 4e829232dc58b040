/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * the chart's legend. The stand-in never draws it.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
