package com.pelralia.thesuns.common.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.pelralia.thesuns.R;
import com.pelralia.thesuns.common.tablayout.listener.CustomTabEntity;
import com.pelralia.thesuns.common.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs, each an icon over a title, with a line under the current tab. A tap
 * makes that tab current and reports it to the OnTabSelectListener (onTabReselect when it already
 * was). setCurrentOffset moves the line part way to the next tab while a pager is dragged. Java,
 * so the screens can use both setCurrentTab(...) and currentTab = ...
 */
public class CommonTabLayout extends LinearLayout {

    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private boolean tabsClickable = true;
    private int currentTab;
    /** Where the line is drawn, in tabs from the left (1.5 is half way between tab 1 and tab 2). */
    private float indicatorPosition;
    private final float density;
    private final int selectedColor;
    private final int normalColor;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
        selectedColor = ContextCompat.getColor(context, R.color.btn_bg);
        normalColor = ContextCompat.getColor(context, R.color.base_text_color);
        indicatorPaint.setColor(selectedColor);
    }

    public void setTabData(ArrayList<CustomTabEntity> list) {
        tabs.clear();
        tabs.addAll(list);
        removeAllViews();
        int padding = (int) (8 * density);
        int iconSize = (int) (24 * density);
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(v -> onTabClick(index));
            tab.addView(new ImageView(getContext()), new LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCurrentTab(currentTab < tabs.size() ? currentTab : 0);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        this.indicatorPosition = currentTab;
        updateTabs();
    }

    /** With false, taps on the tabs are ignored. */
    public void setClick(boolean enabled) {
        tabsClickable = enabled;
    }

    /** Puts the line offset (0 to 1) of the way from tab position towards the next one. */
    public void setCurrentOffset(int position, float offset) {
        indicatorPosition = position + offset;
        invalidate();
    }

    private void onTabClick(int index) {
        if (!tabsClickable) {
            return;
        }
        if (index == currentTab) {
            if (listener != null) {
                listener.onTabReselect(index);
            }
        } else {
            setCurrentTab(index);
            if (listener != null) {
                listener.onTabSelect(index);
            }
        }
    }

    private void updateTabs() {
        for (int index = 0; index < getChildCount() && index < tabs.size(); index++) {
            LinearLayout tab = (LinearLayout) getChildAt(index);
            CustomTabEntity entity = tabs.get(index);
            boolean selected = index == currentTab;
            TextView title = (TextView) tab.getChildAt(1);
            title.setText(entity.getTabTitle());
            title.setTextColor(selected ? selectedColor : normalColor);
            ImageView icon = (ImageView) tab.getChildAt(0);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            Uri uri = selected ? entity.getTabSelectImageUrl() : entity.getTabUnSelectImageUrl();
            String url = selected ? entity.getSelectUrl() : entity.getUnSelectUrl();
            icon.setVisibility(View.VISIBLE);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            } else if (entity.isUri() && uri != null) {
                icon.setImageURI(uri);
            } else if (entity.isUrl() && url != null && !url.isEmpty()) {
                Glide.with(icon).load(url).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty()) {
            return;
        }
        float tabWidth = (float) getWidth() / tabs.size();
        float lineHeight = 2 * density;
        float left = indicatorPosition * tabWidth + tabWidth / 4;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth / 2, getHeight(), indicatorPaint);
    }
}
