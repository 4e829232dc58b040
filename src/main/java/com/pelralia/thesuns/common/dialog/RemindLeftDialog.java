/*
 * Shows the same single-button notice as RemindDialog, but inflates the left layout and has its
 * own listener type. Stored values reach the views only in initView during onCreate, which runs on
 * first show, so set text before showing. The button dismisses, then calls the listener if one is
 * set.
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
 * 提示
 */
public class RemindLeftDialog extends Dialog {
    /**
     * Resource id for the message; values of 0 or below are ignored.
     */
    private int mContent;
    private String mContentString = "";
    private TextView mMessageTv;
    private TextView mOkTv;
    private String mSure = "";
    private TextView mTitleTv;
    private OnButtonClickListener mClickListener;
    private String mTitle = "";
    private boolean mIsTitle = true;


    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setmClickListener(OnButtonClickListener clickListener) {
        mClickListener = clickListener;
    }

    public RemindLeftDialog(@NonNull Context context, int content) {
        super(context, R.style.MyDialog);
        this.mContent = content;
    }

    public RemindLeftDialog(@NonNull Context context, String content) {
        super(context, R.style.MyDialog);
        this.mContentString = content;
    }


    public RemindLeftDialog(@NonNull Context context, String content, String title, boolean isTitle) {
        super(context, R.style.MyDialog);
        this.mContentString = content;
        this.mTitle = title;
        this.mIsTitle = isTitle;
    }

    private void initView() {
        mMessageTv = findViewById(R.id.message_tv);
        mOkTv = findViewById(R.id.ok_tv);
        mTitleTv = findViewById(R.id.dialog_title_tv);

        // Resource text is set first, then a non-empty string replaces it.
        if (mContent > 0) {
            mMessageTv.setText(mContent);
        }
        if (!mContentString.isEmpty()) {
            mMessageTv.setText(mContentString);
        }
        if (mIsTitle) {
            mTitleTv.setVisibility(View.VISIBLE);
            // Unlike RemindDialog, the title is always written, so an empty mTitle blanks the
            // layout's text.
            mTitleTv.setText(mTitle);
        } else {
            mTitleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mSure)) {
            mOkTv.setText(mSure);
        }

        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then notifies the optional listener.
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onButtonClick();
                }
            }
        });
    }

    /**
     * Takes effect only if set before the first show; an empty value keeps the layout's label.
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
        // Inflates the left layout here; initView must follow, since its lookups need this content
        // view.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.remind_dialog_left_layout);
        initView();
    }
}
