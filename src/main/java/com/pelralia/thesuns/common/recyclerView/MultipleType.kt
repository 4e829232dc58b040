/*
 * Picks a layout id from each item and its position.
 */
package com.pelralia.thesuns.common.recyclerView

interface MultipleType<T> {
    fun getLayoutId(item: T, position: Int): Int
}
