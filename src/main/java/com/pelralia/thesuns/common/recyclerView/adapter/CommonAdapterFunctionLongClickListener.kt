/*
 * Adapts a lambda to View long presses; its Boolean result goes back to Android, where true marks
 * the press as consumed.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

import android.view.View

import com.pelralia.thesuns.common.recyclerView.ViewHolder

class CommonAdapterFunctionLongClickListener(
    private val listener: (Any, Int) -> Boolean,
    private val adapter: CommonAdapter<*>,
    private val holder: ViewHolder,
    private val position: Int
): View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        return listener(adapter.mData[position], position)
    }
}
