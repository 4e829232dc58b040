package com.pelralia.thesuns.common.swipe.recyclerview;

import java.util.ArrayList;
import java.util.List;

/** The items of one side of a row's swipe menu, in the order they are shown (left to right). */
public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    /** Sum of the item widths, in pixels. */
    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : items) {
            width += item.getWidth();
        }
        return width;
    }
}
