package com.pelralia.thesuns.common.swipe.recyclerview.touch;

/** Told when a row's swipe menu has opened or closed; position is the row's adapter position. */
public interface MenuListener {
    void onMenuOpenListener(int position);

    void onMenuCloseListener(int position);
}
