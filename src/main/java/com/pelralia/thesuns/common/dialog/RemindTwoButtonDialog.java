/*
 * Shows the same two-button confirm dialog as the blue variant, but inflates the plain two-button
 * layout. onCreate wires the views and buttons once. show() lets super.show() create the dialog,
 * then setData applies the stored message, labels and title, so setter changes appear on the next
 * show. Each button dismisses, then calls its own listener if one is set.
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
 * 左取消右确定 的Dialog
 */

public class RemindTwoButtonDialog extends Dialog {

    /**
     * Always written to the message view; the label fields are written only when non-empty.
     */
    private String mMessage;
    private TextView mMessageTv;
    private TextView mCancelTv;
    private String mCancel = "";
    private TextView mYesTv;
    private String mSure = "";
    private String mTitle;
    private TextView mTitleTv;

    public RemindTwoButtonDialog(@NonNull Context context, String message, String title) {
        super(context, R.style.MyDialog);
        mMessage = message;
        mTitle = title;
    }

    /**
     * Must run after onCreate has looked up the views; show() guarantees this by calling it after
     * super.show().
     */
    private void setData() {
        mMessageTv.setText(mMessage);
        if (!TextUtils.isEmpty(mCancel)) {
            mCancelTv.setText(mCancel);
        }
        if (!TextUtils.isEmpty(mSure)) {
            mYesTv.setText(mSure);
        }
        // Null or empty hides the title; a later non-empty title makes it visible again.
        if (TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.GONE);
        } else {
            mTitleTv.setVisibility(View.VISIBLE);
            mTitleTv.setText(mTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_two_button_dialog);
        mMessageTv = findViewById(R.id.message_tv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mYesTv = findViewById(R.id.yes_tv);
        mTitleTv = findViewById(R.id.dialog_title_tv);

        // Dismisses before notifying, so the cancel listener runs while the dialog is already
        // closing.
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onCancelClick();
                }
            }
        });
        // The confirm listener runs after dismiss as well.
        mYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnDialogButtonClickListener != null) {
                    mOnDialogButtonClickListener.onYesButtonClick();
                }
            }
        });
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    public void setSure(String sure) {
        mSure = sure;
    }

    /**
     * Null or empty hides the title view at the next show.
     */
    public void setTitleMsg(String title) {
        mTitle = title;
    }

    private onDialogButtonClickListener mOnDialogButtonClickListener;

    public interface onDialogButtonClickListener {
        void onYesButtonClick();
    }

    public void setOnDialogButtonClickListener(onDialogButtonClickListener onDialogButtonClickListener) {
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), because the first show is what triggers onCreate and creates
        // the views.
        setData();
    }

    private OnDialogClickListener mCancelListener;

    /**
     * Takes this class's OnDialogClickListener, so it sits beside Dialog's own setOnCancelListener
     * as an overload. It reacts only to the cancel button.
     */
    public void setOnCancelListener(OnDialogClickListener listener) {
        mCancelListener = listener;
    }

    public interface OnDialogClickListener {
        void onCancelClick();
    }
}
