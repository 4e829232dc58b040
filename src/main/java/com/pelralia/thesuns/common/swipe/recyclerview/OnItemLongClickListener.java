package com.pelralia.thesuns.common.swipe.recyclerview;

import android.view.View;

/** A long press on a row of a SwipeRecyclerView. */
public interface OnItemLongClickListener {
    void onItemLongClick(View view, int adapterPosition);
}
