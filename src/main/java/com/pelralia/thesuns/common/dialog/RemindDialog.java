/*
 * Shows a single-button notice dialog with an optional title. Constructors and setters only store
 * text. onCreate inflates the layout, and initView copies the stored values into the views. A
 * Dialog creates itself once, on first show, so changes made after that first show do not reach
 * the screen. Tapping the button dismisses the dialog, then notifies the listener if one is set.
 */
package com.pelralia.thesuns.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelralia.thesuns.R;

/**
 * 提示框
 */

public class RemindDialog extends Dialog {

    /**
     * String resource id; 0 means none, which is why initView checks for a positive value.
     */
    private int mContent;
    private String mContentString = "";
    private TextView mMessageTv;
    private TextView mOkTv;
    private String mSure = "";
    private TextView mTitleTv;
    private String mTitle = "";
    /**
     * Defaults to true, so the one- and two-argument constructors show the title view with the
     * layout's own text.
     */
    private boolean mIsTitle = true;
    private OnButtonClickListener mClickListener;


    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setmClickListener(OnButtonClickListener clickListener) {
        mClickListener = clickListener;
    }

    public RemindDialog(@NonNull Context context, int content) {
        super(context, R.style.MyDialog);
        this.mContent = content;
    }

    public RemindDialog(@NonNull Context context, String content) {
        super(context, R.style.MyDialog);
        this.mContentString = content;
    }


    public RemindDialog(@NonNull Context context, String content, String title, boolean isTitle) {
        super(context, R.style.MyDialog);
        this.mContentString = content;
        this.mTitle = title;
        this.mIsTitle = isTitle;
    }

    private void initView() {
        mMessageTv = findViewById(R.id.message_tv);
        mOkTv = findViewById(R.id.ok_tv);
        mTitleTv = findViewById(R.id.dialog_title_tv);

        // The string wins when both are given: the resource text is set first, and a non-empty
        // string overwrites it.
        if (mContent > 0) {
            mMessageTv.setText(mContent);
        }
        if (!mContentString.isEmpty()) {
            mMessageTv.setText(mContentString);
        }
        if (mIsTitle) {
            mTitleTv.setVisibility(View.VISIBLE);
            // An empty title keeps whatever text the layout defines.
            if (!mTitle.isEmpty()) {
                mTitleTv.setText(mTitle);
            }
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSure)) {
            mOkTv.setText(mSure);
        }

        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then calls the optional listener.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onButtonClick();
                }
            }
        });
    }

    /**
     * Read only in initView, so call before the first show; an empty value keeps the layout's
     * label.
     */
    public void setSure(String sure) {
        mSure = sure;
    }

    public void setMessage(String message) {
        mContentString = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps do not close the notice; only the button or the default back handling does.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.remind_dialog_layout);
        initView();
    }
}
