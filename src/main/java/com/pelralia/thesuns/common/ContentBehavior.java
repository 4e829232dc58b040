package com.pelralia.thesuns.common;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * Bottom-sheet behaviour for a device screen's content panel in a CoordinatorLayout. The panel
 * rests at y (its translationY, set by the screen to the peek position) and is dragged up, by a
 * drag on the panel or by scrolling the list inside it, as far as its content goes: to the top of
 * the parent when the content is taller than the space (isHitTop), otherwise until the whole
 * content shows. On release it settles at the nearer of the two ends.
 */
public class ContentBehavior extends CoordinatorLayout.Behavior<View> {

    /** Resting (lowest) translationY of the panel. */
    private float y;
    private boolean isHitTop;
    private float contentHeight;

    private int touchSlop = -1;
    private float downY;
    private float lastY;
    private boolean downInPanel;
    private boolean dragging;
    private boolean nestedScrolling;

    /**
     * The panel's behaviour, set on its CoordinatorLayout.LayoutParams if it has none yet. A view
     * outside a CoordinatorLayout gets a behaviour that nothing drives.
     */
    public static ContentBehavior from(View view) {
        return install(view, ContentBehavior.class, new ContentBehavior());
    }

    /** Returns view's behaviour of type type, or installs fresh on it. */
    protected static <B extends ContentBehavior> B install(View view, Class<B> type, B fresh) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) params;
            if (type.isInstance(lp.getBehavior())) {
                return type.cast(lp.getBehavior());
            }
            lp.setBehavior(fresh);
        }
        return fresh;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * isHitTop: the content is taller than the space above the peek, so the panel may rise to the
     * top; contentHeight: the height of the content, which otherwise limits how far it rises.
     */
    public void setHeightInfo(boolean isHitTop, float contentHeight) {
        this.isHitTop = isHitTop;
        this.contentHeight = contentHeight;
    }

    public void setHeightInfo(boolean isHitTop, int contentHeight) {
        setHeightInfo(isHitTop, (float) contentHeight);
    }

    protected boolean isHitTop() {
        return isHitTop;
    }

    /** The highest translationY the panel may reach in a parent parentHeight pixels tall. */
    protected float topLimit(int parentHeight) {
        float top = isHitTop ? 0 : parentHeight - contentHeight;
        return Math.min(Math.max(top, 0), y);
    }

    /** Moves the panel by dy pixels within its limits and returns the part of dy it used. */
    private float moveBy(CoordinatorLayout parent, View child, float dy) {
        float current = child.getTranslationY();
        float target = Math.max(topLimit(parent.getHeight()), Math.min(y, current + dy));
        child.setTranslationY(target);
        return target - current;
    }

    private void settle(CoordinatorLayout parent, View child) {
        float top = topLimit(parent.getHeight());
        float current = child.getTranslationY();
        float target = current - top < y - current ? top : y;
        child.animate().translationY(target).setDuration(200).start();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child,
                                         @NonNull MotionEvent ev) {
        if (touchSlop < 0) {
            touchSlop = ViewConfiguration.get(parent.getContext()).getScaledTouchSlop();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downY = lastY = ev.getY();
                downInPanel = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                if (downInPanel) {
                    child.animate().cancel();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // A drag that started on the list inside is handled as nested scrolling.
                if (downInPanel && !nestedScrolling && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                return dragging;
            default:
                return dragging;
        }
    }

    /**
     * Reached for touches no view inside the panel took (and for drags intercepted above): a
     * touch that starts on the panel is kept, and drags it once it has moved past the touch slop.
     */
    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return downInPanel;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && downInPanel && !nestedScrolling && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                if (dragging) {
                    moveBy(parent, child, ev.getY() - lastY);
                    lastY = ev.getY();
                }
                return downInPanel;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(parent, child);
                }
                dragging = false;
                return downInPanel;
            default:
                return downInPanel;
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                       @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        nestedScrolling = (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (nestedScrolling) {
            child.animate().cancel();
        }
        return nestedScrolling;
    }

    /** Scrolling the list up first raises the panel; the list scrolls once the panel is at its top. */
    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                  @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (dy > 0) {
            consumed[1] = Math.round(-moveBy(coordinatorLayout, child, -dy));
        }
    }

    /** Pulling down a list already at its top lowers the panel. */
    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                               @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed, int type, @NonNull int[] consumed) {
        if (dyUnconsumed < 0) {
            consumed[1] += Math.round(-moveBy(coordinatorLayout, child, -dyUnconsumed));
        }
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child,
                                   @NonNull View target, int type) {
        settle(coordinatorLayout, child);
        nestedScrolling = false;
    }
}
