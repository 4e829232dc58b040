package com.pelralia.thesuns.common.swipe.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ViewGroup;

/**
 * One button of a swipe menu: a background, a text and its colour, a width in pixels and a height
 * (MATCH_PARENT, the default, or pixels). The setters return the item so they can be chained.
 */
public class SwipeMenuItem {

    private Drawable background;
    private CharSequence text;
    private int textColor = Color.WHITE;
    private final float textSize;
    private int width;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        // 16sp, the usual size of a menu button label
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                context.getResources().getDisplayMetrics()));
    }

    public SwipeMenuItem setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        this.background = new ColorDrawable(color);
        return this;
    }

    /** The property form (item.text = ...) takes any CharSequence. */
    public void setText(CharSequence text) {
        this.text = text;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public CharSequence getText() {
        return text;
    }

    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    Drawable getBackground() {
        return background;
    }

    int getTextColor() {
        return textColor;
    }

    float getTextSize() {
        return textSize;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
