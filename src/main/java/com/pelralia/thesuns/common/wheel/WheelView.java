/*
 * Everything turns on the pixel field offset. Drags change it directly, and releases hand it to
 * the OverScroller as a fling or a short scroll to a row. computeScroll copies the scroller's
 * position back into offset each frame. Once the scroller rests exactly on a row, computeScroll
 * alone updates selectedPosition and calls the listener. setData and setSelectedItemPosition stop
 * the scroller and set offset outright. onDraw works out the rows to paint from offset alone.
 */
package com.pelralia.thesuns.common.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.Collections;
import java.util.List;

/**
 * A vertical picker wheel: it shows its items as text, the selected one in the middle and two
 * neighbours above and below. Dragging, flinging or tapping a neighbour scrolls it; when it comes
 * to rest on an item other than the selected one, that item becomes selected and the
 * OnItemSelectedListener is told. A cyclic wheel wraps from the last item to the first.
 * Selecting an item from code (setSelectedItemPosition) does not call the listener.
 */
public class WheelView extends View {

    /** Told when the wheel comes to rest on a new item: the item and its position in the data. */
    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position);
    }

    /** Rows shown above and below the selected one. */
    private static final int HALF_VISIBLE = 2;

    private List<?> data = Collections.emptyList();
    private int selectedPosition;
    private boolean cyclic;
    private OnItemSelectedListener onItemSelectedListener;

    /** Scroll position in pixels: item i is centred when offset == i * itemHeight. */
    private int offset;
    /**
     * Twice the text size: with a 20sp text that is 60px at scaledDensity 3, a row is 120px tall.
     */
    private final int itemHeight;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final OverScroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP or ACTION_CANCEL,
     * so each gesture gets a fresh tracker.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxFlingVelocity;
    /**
     * lastY gives the per-move delta, downY the total distance checked against touchSlop, and
     * moved tells a drag from a tap on release.
     */
    private float lastY;
    private float downY;
    private boolean moved;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());
        itemHeight = Math.round(textSize * 2);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setColor(Color.parseColor("#333333"));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextSize(textSize * 0.8f);
        otherPaint.setColor(Color.parseColor("#999999"));
        otherPaint.setTextAlign(Paint.Align.CENTER);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public List<?> getData() {
        return data;
    }

    /** New items; the selected position stays, moved back to the last item if it is past it. */
    public void setData(List<?> data) {
        this.data = data == null ? Collections.emptyList() : data;
        // Stops a running scroll, which would otherwise keep writing an offset and select an index
        // computed against the old list in computeScroll.
        scroller.forceFinished(true);
        if (selectedPosition >= this.data.size()) {
            // An empty list yields 0, so selectedPosition stays 0 even with no items.
            selectedPosition = Math.max(this.data.size() - 1, 0);
        }
        offset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        if (data.isEmpty()) {
            return;
        }
        scroller.forceFinished(true);
        // Clamped into the data: with 5 items, position 10 becomes 4 and -3 becomes 0; the
        // scroller is idle, so computeScroll never reports it.
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        offset = selectedPosition * itemHeight;
        invalidate();
    }

    /** The selected item, or null when the wheel has no items. */
    public Object getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public OnItemSelectedListener getOnItemSelectedListener() {
        return onItemSelectedListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least as wide as "00", with itemHeight added as a side margin.
        float textWidth = selectedPaint.measureText("00");
        for (Object item : data) {
            textWidth = Math.max(textWidth, selectedPaint.measureText(String.valueOf(item)));
        }
        int width = Math.round(textWidth) + itemHeight + getPaddingLeft() + getPaddingRight();
        // Room for the centre row plus HALF_VISIBLE rows above and below: five rows.
        int height = itemHeight * (2 * HALF_VISIBLE + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** The data index shown at wheel row `row` (row may run past the data when cyclic), or -1. */
    private int indexAt(int row) {
        int size = data.size();
        if (size == 0) {
            return -1;
        }
        if (cyclic) {
            // The second modulo makes negative rows wrap: row -1 with 5 items gives (-1 + 5) % 5 =
            // 4.
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        // The row nearest the centre: offset 130 with 80px rows gives 1.625, rounded to 2.
        int centerRow = Math.round(offset / (float) itemHeight);
        // One row beyond each visible side is drawn so rows sliding in during a scroll appear
        // before they are fully inside.
        for (int row = centerRow - HALF_VISIBLE - 1; row <= centerRow + HALF_VISIBLE + 1; row++) {
            int index = indexAt(row);
            if (index < 0) {
                continue;
            }
            // Row 2 at offset 130 with 80px rows draws at centerY + 160 - 130, i.e. 30px below
            // centre.
            float y = centerY + row * itemHeight - offset;
            Paint paint = row == centerRow ? selectedPaint : otherPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Shifting the baseline by half of ascent + descent centres the glyphs vertically on
            // y.
            canvas.drawText(String.valueOf(data.get(index)), centerX, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unclaimed, so a disabled or empty wheel gets no
        // further events of it.
        if (!isEnabled() || data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                moved = false;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the finger has travelled more than touchSlop, the gesture still counts as
                // a tap.
                if (!moved && Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    // Moving the finger up gives a positive delta and raises offset, bringing
                    // later items to the middle.
                    offset = clampOffset(offset + Math.round(lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // Velocity in pixels per second, capped at the system maximum.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int velocity = Math.round(velocityTracker.getYVelocity());
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // Negated because the finger's Y velocity runs opposite to offset; the
                        // fling is bounded by the same limits as a drag.
                        scroller.fling(0, offset, 0, -velocity, 0, 0, minOffset(), maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        scrollToRow(Math.round(offset / (float) itemHeight));
                    }
                } else {
                    // A tap on a neighbour scrolls it to the middle.
                    float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
                    // A tap two rows below centre gives 2, so the row two past the current centre
                    // scrolls in; scrollToRow clamps it on a non-cyclic wheel.
                    int rows = Math.round((event.getY() - centerY) / itemHeight);
                    scrollToRow(Math.round(offset / (float) itemHeight) + rows);
                    // Lets click listeners and accessibility see the tap.
                    performClick();
                }
                recycleVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture snaps to the nearest row, so the wheel never rests between
                // rows.
                scrollToRow(Math.round(offset / (float) itemHeight));
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int minOffset() {
        // Half the int range leaves headroom so a cyclic fling or clamp does not overflow;
        // computeScroll then folds offset back.
        return cyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    private int maxOffset() {
        // The offset that centres the last item.
        return cyclic ? Integer.MAX_VALUE / 2 : (data.size() - 1) * itemHeight;
    }

    private int clampOffset(int value) {
        return Math.max(minOffset(), Math.min(maxOffset(), value));
    }

    private void scrollToRow(int row) {
        int target = clampOffset(row * itemHeight);
        // Scrolls by the remaining distance over 250 ms; the result arrives through computeScroll.
        scroller.startScroll(0, offset, 0, target - offset, 250);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // False when no fling or scroll is running.
        if (!scroller.computeScrollOffset()) {
            return;
        }
        offset = scroller.getCurrY();
        invalidate();
        // While moving, only the offset and the drawing change; the selection waits for the rest.
        if (!scroller.isFinished()) {
            return;
        }
        int row = Math.round(offset / (float) itemHeight);
        if (offset != row * itemHeight) {
            // A fling ended between two rows: snap to the nearer one.
            scrollToRow(row);
            return;
        }
        int index = indexAt(row);
        if (index < 0) {
            return;
        }
        // Keeps a cyclic wheel's offset small so long spins cannot overflow.
        offset = index * itemHeight;
        // Coming to rest on the current item again does not notify the listener.
        if (index != selectedPosition) {
            selectedPosition = index;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(index), index);
            }
        }
    }
}
