/*
 * Callback for a clicked list item, received as Any with its position.
 */
package com.pelralia.thesuns.common.recyclerView.adapter

interface OnItemClickListener {
    fun onItemClick(item: Any, position: Int)
}
