package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose swiping can be switched off (setNoScroll(true)), and whose page changes from
 * code can skip the sliding animation (setNoScrollAnim(true)).
 */
class NoScrollViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private var noScroll = false
    private var noScrollAnim = false

    fun setNoScroll(noScroll: Boolean) {
        this.noScroll = noScroll
    }

    fun setNoScrollAnim(noScrollAnim: Boolean) {
        this.noScrollAnim = noScrollAnim
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !noScroll && super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(ev: MotionEvent): Boolean = !noScroll && super.onTouchEvent(ev)

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, !noScrollAnim)
    }
}
