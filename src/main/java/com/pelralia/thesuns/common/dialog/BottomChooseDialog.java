/*
 * Shows a bottom-anchored choice sheet built as a DialogFragment, with up to three text rows plus
 * a cancel row. Callers chain the setters to store the row texts, a text color, centering, and a
 * listener with its click type. onCreateView reads those fields once when it inflates the view, so
 * they must be set before the fragment is shown. Tapping a row reports that row's text and the
 * click type to the listener, then dismisses; cancel only dismisses. onResume pins the window to
 * the bottom of the screen.
 */
package com.pelralia.thesuns.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelralia.thesuns.R;

/**
 * 位于底部的通用选择框
 */
public class BottomChooseDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Row texts. A null or empty value hides the matching row when the view is built.
     */
    private String item1;
    private String item2;
    private String item3;
    private TextView mItem1Tv, mItem2Tv, mItem3Tv;
    private RelativeLayout mItem1Layout, mItem2Layout, mItem3Layout;
    private boolean isCenter = false;
    private OnDialogItemClick mItemClick;
    /**
     * 0 means no override, so the layout's own text color is kept; an explicit color value of 0 is
     * never applied.
     */
    private int mDialogTextColor = 0;
    private String mChooseItem;
    // 点击的类型 随点击回调一起返回
    private int mClickType;


    private int getWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 文本为空时隐藏该Item，否则显示文本
     */
    private void setItemData(RelativeLayout layout, TextView tv, String data) {
        // Only hides the row. A non-empty value leaves the visibility as inflated, so the row
        // shows with the new text.
        if (TextUtils.isEmpty(data)) {
            layout.setVisibility(View.GONE);
        } else {
            tv.setText(data);
        }
    }

    @Override
    public void onClick(View v) {
        // Row ids map to stored texts: item1_rl sends item1, and so on. The clickType given to
        // setItemClickListener is passed back unchanged with every row.
        switch (v.getId()) {
            case R.id.item1_rl:
                mItemClick.dialogItemClick(item1, mClickType);
                break;
            case R.id.item2_rl:
                mItemClick.dialogItemClick(item2, mClickType);
                break;
            case R.id.item3_rl:
                mItemClick.dialogItemClick(item3, mClickType);
                break;
            default:
                break;
        }
        // Runs after the callback on every click, including ids outside the three rows.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no frame with the light dialog theme; onCreateView then clears the window
        // background, so only the inflated layout is drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() is usable here because the dialog exists by the time onCreateView runs. A
        // dim amount of 0.5 darkens the screen behind at half strength.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setDimAmount(0.5f);
        View root = inflater.inflate(R.layout.bottom_choose_dialog_layout, container, false);
        mItem1Tv = root.findViewById(R.id.item1_tv);
        mItem2Tv = root.findViewById(R.id.item2_tv);
        mItem3Tv = root.findViewById(R.id.item3_tv);
        mItem1Layout = root.findViewById(R.id.item1_rl);
        mItem2Layout = root.findViewById(R.id.item2_rl);
        mItem3Layout = root.findViewById(R.id.item3_rl);
        // Rows left GONE still get a click listener below, but they cannot be tapped while hidden.
        setItemData(mItem1Layout, mItem1Tv, item1);
        setItemData(mItem2Layout, mItem2Tv, item2);
        setItemData(mItem3Layout, mItem3Tv, item3);
        mItem1Layout.setOnClickListener(this);
        mItem2Layout.setOnClickListener(this);
        mItem3Layout.setOnClickListener(this);
        // Cancel dismisses without calling the item listener.
        root.findViewById(R.id.cancel_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (mDialogTextColor != 0) {
            mItem1Tv.setTextColor(mDialogTextColor);
            mItem2Tv.setTextColor(mDialogTextColor);
            mItem3Tv.setTextColor(mDialogTextColor);
        }
        // One LayoutParams instance, full width and centered in its row, is shared by all three
        // text views, along with center gravity.
        if (isCenter) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mItem1Tv.setGravity(Gravity.CENTER);
            mItem2Tv.setGravity(Gravity.CENTER);
            mItem3Tv.setGravity(Gravity.CENTER);
            mItem3Tv.setLayoutParams(params);
            mItem2Tv.setLayoutParams(params);
            mItem1Tv.setLayoutParams(params);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Runs on every resume, so the window is re-anchored each time. With BOTTOM gravity, y
        // lifts the window 20 pixels off the bottom edge.
        params.gravity = Gravity.BOTTOM;
        params.y = 20;
        window.setAttributes(params);
    }

    public BottomChooseDialog setChooseItem(String chooseItem) {
        mChooseItem = chooseItem;
        return this;
    }


    public BottomChooseDialog setDialogTextColor(int dialogTextColor) {
        mDialogTextColor = dialogTextColor;
        return this;
    }


    public BottomChooseDialog setItem1(String item1) {
        this.item1 = item1;
        return this;
    }

    public BottomChooseDialog setItem2(String item2) {
        this.item2 = item2;
        return this;
    }

    public BottomChooseDialog setItem3(String item3) {
        this.item3 = item3;
        return this;
    }

    /**
     * onClick calls this listener on every row tap, so set it before the dialog is shown.
     */
    public BottomChooseDialog setItemClickListener(OnDialogItemClick itemClick, int clickType) {
        this.mItemClick = itemClick;
        this.mClickType = clickType;
        return this;
    }

    /**
     * 设置Item的文本是否居中
     */
    public BottomChooseDialog setTextCenter(boolean center) {
        isCenter = center;
        return this;
    }

    /**
     * Receives the tapped row's text and the clickType passed to setItemClickListener.
     */
    public interface OnDialogItemClick {

        /**
         * item点击
         */
        void dialogItemClick(String item, int clickType);
    }
}
