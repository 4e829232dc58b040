/*
 * Stand-in for ExpandableLayout 1.6.0 (com.github.aakira.expandablelayout, not served by Maven
 * Central): told about the steps of an ExpandableLinearLayout opening or closing.
 */
package com.github.aakira.expandablelayout;

public interface ExpandableLayoutListener {

    void onAnimationStart();

    void onAnimationEnd();

    /** Before the layout starts to open. */
    void onPreOpen();

    /** Before the layout starts to close. */
    void onPreClose();

    /** The layout is fully open. */
    void onOpened();

    /** The layout is fully closed. */
    void onClosed();
}
