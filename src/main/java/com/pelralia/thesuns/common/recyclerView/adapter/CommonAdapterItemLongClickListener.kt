/*
 * Routes a View long press to an OnItemLongClickListener, using the item at the position captured
 * at construction.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

import android.view.View

import com.pelralia.thesuns.common.recyclerView.ViewHolder

class CommonAdapterItemLongClickListener(
    private val clickListener: OnItemLongClickListener,
    private val adapter: CommonAdapter<*>,
    private val holder: ViewHolder,
    private val position: Int
): View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        // Returning true consumes the press, so no plain click follows it.
        return clickListener.onItemLongClick(adapter.mData[position], position)
    }
}
