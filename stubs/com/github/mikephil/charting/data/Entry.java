/*
 * Stand-in for MPAndroidChart v3.1.0 (com.github.mikephil.charting, not served by Maven Central):
 * one point of a data set, with an optional object attached to it.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return data;
    }
}
