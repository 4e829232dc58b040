/*
 * Callback for a long-pressed item; the Boolean says whether it was consumed.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

interface OnItemLongClickListener {
    fun onItemLongClick(item: Any, position: Int): Boolean
}
