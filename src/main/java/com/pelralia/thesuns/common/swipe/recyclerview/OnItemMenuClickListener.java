package com.pelralia.thesuns.common.swipe.recyclerview;

/** A click on an item of an open swipe menu; adapterPosition is the row whose menu it is. */
public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
