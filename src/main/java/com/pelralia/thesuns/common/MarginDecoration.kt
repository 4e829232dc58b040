/*
 * Splits spacing among grid columns so that every column gets the same total inset and neighboring
 * items are spacing apart. The outer edges are padded only when includeEdge is set.
 */
package com.pelralia.thesuns.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MarginDecoration(val spanCount: Int, val spacing: Int, val includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        var position = parent.getChildAdapterPosition(view)
        var column = position % spanCount
        if (includeEdge) {
            outRect.let {
                // With spanCount 3 and spacing 30, the columns get left/right insets of 30/10,
                // 20/20 and 10/30, so each gap between neighbors is 30.
                it.left = spacing - column * spacing / spanCount
                it.right = (column + 1) * spacing / spanCount
                if (position < spanCount) {
                    it.top = spacing
                }
                it.bottom = spacing
            }
        } else {
            outRect.let {
                // The same grid gives 0/20, 10/10 and 20/0, which leaves no outer edge while the
                // inner gaps stay 30.
                it.left = column * spacing / spanCount
                it.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    it.top = spacing
                }
            }
        }
    }
}
