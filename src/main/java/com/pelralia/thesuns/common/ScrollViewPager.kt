/*
 * Wraps ViewPager's touch handling so that, with no child pages at item 0, neither interception
 * nor touch handling runs, and any exception thrown while ViewPager handles a touch is logged
 * rather than propagated.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import app.view.util.ViewUtils

/**
 * 类描述： 没有页面时不处理触摸事件，并捕获触摸处理中抛出的异常
 */
class ScrollViewPager : ViewPager {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (this.currentItem == 0 && this.childCount == 0) false else super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (this.currentItem == 0 && this.childCount == 0) {
            return false
        }
        // When an exception is caught, control falls through to return false, so the event counts
        // as not consumed.
        try {
            return super.onTouchEvent(ev)
        } catch (e: Exception) {
            ViewUtils.log(this, this, "***************************************$e")
        }

        return false
    }

}
