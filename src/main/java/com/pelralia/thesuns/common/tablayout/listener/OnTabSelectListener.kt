package com.pelralia.thesuns.common.tablayout.listener

/** Told when a tab is tapped: onTabSelect for a tab that was not the current one, onTabReselect for the current one. */
interface OnTabSelectListener {
    fun onTabSelect(position: Int)

    fun onTabReselect(position: Int)
}
