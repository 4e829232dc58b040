/*
 * Adapts a lambda to View clicks, passing it the adapter's item at a position fixed when this
 * handler was made, along with that position.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

import android.view.View

import com.pelralia.thesuns.common.recyclerView.ViewHolder

class CommonAdapterFunctionClickListener(
    private val listener: (Any, Int) -> Unit,
    private val adapter: CommonAdapter<*>,
    private val holder: ViewHolder,
    private val position: Int
): View.OnClickListener{
    override fun onClick(view: View?) {
        listener(adapter.mData[position], position)
    }
}
