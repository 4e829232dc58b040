/*
 * Routes a View click to an OnItemClickListener with the item and position, reading mData at click
 * time rather than at creation.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

import android.view.View

import com.pelralia.thesuns.common.recyclerView.ViewHolder

class CommonAdapterItemClickListener(
    private val clickListener: OnItemClickListener,
    private val adapter: CommonAdapter<*>,
    private val holder: ViewHolder,
    private val position: Int
): View.OnClickListener{
    override fun onClick(view: View?) {
        clickListener.onItemClick(adapter.mData[position], position)
    }
}
