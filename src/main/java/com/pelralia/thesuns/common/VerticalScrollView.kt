/*
 * Lets a nested scroll view claim a gesture only when the drag since the finger went down is
 * mostly vertical. The spot saved on ACTION_DOWN is read on each later ACTION_MOVE, so both events
 * must pass through this method in that order. Every other case goes to the default check.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

/**
 * Scroll view that takes over the touch stream only for clearly vertical drags.
 */
class VerticalScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : NestedScrollView(context, attrs, defStyleAttr) {

    private var mDownPosX: Float = 0.toFloat()
    private var mDownPosY: Float = 0.toFloat()

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        e?.apply {
            val x = e.x
            val y = e.y

            when (e.action){
                MotionEvent.ACTION_DOWN -> {
                    mDownPosX = x
                    mDownPosY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    val dX = Math.abs(x - mDownPosX)
                    val dY = Math.abs(y - mDownPosY)
                    // Intercepts once vertical travel beats horizontal by more than 15 px: dX 10
                    // and dY 30 gives 10 < 15, so this returns true.
                    if (dX < dY - 15) {
                        return true
                    }
                }

            }
        }
        return super.onInterceptTouchEvent(e)
    }

}
