/*
 * Stand-in for ExpandableLayout 1.6.0 (com.github.aakira.expandablelayout, not served by Maven
 * Central): an ExpandableLayoutListener whose steps do nothing, so a caller overrides only the
 * steps it cares about.
 */
package com.github.aakira.expandablelayout;

public abstract class ExpandableLayoutListenerAdapter implements ExpandableLayoutListener {

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd() {
    }

    @Override
    public void onPreOpen() {
    }

    @Override
    public void onPreClose() {
    }

    @Override
    public void onOpened() {
    }

    @Override
    public void onClosed() {
    }
}
