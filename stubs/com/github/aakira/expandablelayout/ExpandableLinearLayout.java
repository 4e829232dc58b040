/*
 * Stand-in for ExpandableLayout 1.6.0 (com.github.aakira.expandablelayout, not served by Maven
 * Central): a LinearLayout that opens to the full height of its content or closes to zero height.
 * toggle() animates the height (300 ms, with the interpolator set) and tells the listener;
 * setExpanded(boolean) jumps to the state without animating and without telling the listener.
 */
package com.github.aakira.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {

    private static final long DURATION_MS = 300;

    private boolean expanded = true;
    private boolean inRecyclerView = false;
    private TimeInterpolator interpolator = new LinearInterpolator();
    private ExpandableLayoutListener listener;
    private ValueAnimator animator;

    public ExpandableLinearLayout(Context context) {
        super(context);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rows of a RecyclerView are re-bound; the stand-in measures on every change, so this is only kept. */
    public void setInRecyclerView(boolean isInRecyclerView) {
        inRecyclerView = isInRecyclerView;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setListener(ExpandableLayoutListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Opens or closes at once. */
    public void setExpanded(boolean expanded) {
        if (animator != null) {
            animator.cancel();
        }
        this.expanded = expanded;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Closed and not animating: no height at all.
        if (!expanded && (animator == null || !animator.isRunning())) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }

    /** Opens when closed, closes when open, animated. */
    public void toggle() {
        if (animator != null) {
            animator.cancel();
        }
        final boolean opening = !expanded;
        expanded = opening;
        int from = getHeight();
        int to = opening ? contentHeight() : 0;
        if (listener != null) {
            listener.onAnimationStart();
            if (opening) {
                listener.onPreOpen();
            } else {
                listener.onPreClose();
            }
        }
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                if (listener != null) {
                    if (opening) {
                        listener.onOpened();
                    } else {
                        listener.onClosed();
                    }
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /** Height the content needs at the current width. */
    private int contentHeight() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }

    private void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height;
        setLayoutParams(params);
    }
}
