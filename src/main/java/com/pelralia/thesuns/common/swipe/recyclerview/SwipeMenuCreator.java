package com.pelralia.thesuns.common.swipe.recyclerview;

/**
 * Builds the swipe menu of a row. SwipeRecyclerView calls it once per view type, the first time a
 * row of that type is swiped, and keeps the result. Only the right menu is shown (a row swiped to
 * the left reveals it); items added to the left menu are not shown.
 */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
