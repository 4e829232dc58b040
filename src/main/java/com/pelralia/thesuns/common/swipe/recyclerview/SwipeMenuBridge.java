package com.pelralia.thesuns.common.swipe.recyclerview;

/**
 * Handed to OnItemMenuClickListener with a click on a menu item: which side the menu is on
 * (SwipeRecyclerView.RIGHT_DIRECTION or LEFT_DIRECTION), the index of the item in that menu, and a
 * way to close the menu.
 */
public class SwipeMenuBridge {

    private final SwipeRecyclerView recyclerView;
    private final int direction;
    private final int position;

    SwipeMenuBridge(SwipeRecyclerView recyclerView, int direction, int position) {
        this.recyclerView = recyclerView;
        this.direction = direction;
        this.position = position;
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
