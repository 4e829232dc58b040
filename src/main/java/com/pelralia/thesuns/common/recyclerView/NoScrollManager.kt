/*
 * Keeps LinearLayoutManager's default vertical layout, built on the given context, but tells
 * RecyclerView it has no vertical scrolling.
 */
package com.pelralia.thesuns.common.recyclerView

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 禁止RecyclerView纵向滚动的LinearLayoutManager
 */
class NoScrollManager(val mContext: Context) : LinearLayoutManager(mContext) {
    override fun canScrollVertically(): Boolean {
        return false
    }
}
