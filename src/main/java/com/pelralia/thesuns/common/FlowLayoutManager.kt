package com.pelralia.thesuns.common

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

/**
 * Lays a RecyclerView's items out left to right, starting a new line when the next item does not
 * fit (tags of different widths). It lays out every item and does not scroll; with autoMeasure
 * the RecyclerView takes the height of the lines (for wrap_content lists).
 */
class FlowLayoutManager(context: Context, private val autoMeasure: Boolean) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled(): Boolean = autoMeasure

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (position in 0 until state.itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val itemWidth = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
            val itemHeight = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
            if (x + itemWidth > right && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + itemWidth, y + itemHeight)
            x += itemWidth
            lineHeight = maxOf(lineHeight, itemHeight)
        }
    }
}
