package com.pelralia.thesuns.common.swipe.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Dividers of one colour between the rows of a list: height pixels under every row but the last
 * in a vertical list, width pixels after every item but the last in a horizontal one. A size of
 * zero or less draws no divider in that direction.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private final int width;
    private final int height;
    private final Paint paint = new Paint();

    public DefaultItemDecoration(int color, int width, int height) {
        this.width = width;
        this.height = height;
        paint.setColor(color);
    }

    private boolean isHorizontal(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).getOrientation() == RecyclerView.HORIZONTAL;
    }

    private boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        return position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        if (isLast(view, parent, state)) {
            return;
        }
        if (isHorizontal(parent)) {
            outRect.right = Math.max(width, 0);
        } else {
            outRect.bottom = Math.max(height, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        boolean horizontal = isHorizontal(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            if (horizontal && width > 0) {
                float left = child.getRight() + child.getTranslationX();
                canvas.drawRect(left, child.getTop(), left + width, child.getBottom(), paint);
            } else if (!horizontal && height > 0) {
                float top = child.getBottom() + child.getTranslationY();
                canvas.drawRect(child.getLeft(), top, child.getRight(), top + height, paint);
            }
        }
    }
}
