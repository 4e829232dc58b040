/*
 * Shows a confirmation dialog with an optional title, a message and two buttons. Each button
 * closes the dialog and then notifies its own listener, if one is set. The constructor fixes the
 * title and message. The setters only store button labels and listeners in fields, which onCreate
 * reads when the dialog is first built. Labels must therefore be set before the first show, while
 * listeners are read at click time and can be changed at any point.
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

public class RemindTwoButtonLeftDialog extends Dialog {

    private TextView mTitleTv;
    private String mMessage;
    private TextView mMessageTv;
    /**
     * An empty string means the layout's own label is kept, since onCreate only overwrites the
     * button text with non-empty values.
     */
    private String mSure = "";
    private String mCancel = "";
    private TextView mCancelTv;
    private TextView mYesTv;
    private String mTitle;
    private OnDialogClickListener mCancelListener;
    private RemindTwoButtonLeftDialog.onDialogButtonClickListener mOnDialogButtonClickListener;

    public RemindTwoButtonLeftDialog(@NonNull Context context, String message, String title) {
        super(context, R.style.MyDialog);
        mMessage = message;
        mTitle = title;
    }

    public interface onDialogButtonClickListener{
        void onYesButtonClick();
    }

    public interface OnDialogClickListener {
        void onCancelClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remind_two_button_left_dialog);
        mMessageTv = findViewById(R.id.message_tv);
        mCancelTv = findViewById(R.id.cancel_tv);
        mYesTv = findViewById(R.id.yes_tv);
        mTitleTv = findViewById(R.id.dialog_title_tv);

        mMessageTv.setText(mMessage);
        if(!TextUtils.isEmpty(mCancel)) {
            mCancelTv.setText(mCancel);
        }
        if(!TextUtils.isEmpty(mSure)) {
            mYesTv.setText(mSure);
        }
        // A null or empty title sets the title view to GONE, so it also takes no space in the
        // layout.
        if(TextUtils.isEmpty(mTitle)) {
            mTitleTv.setVisibility(View.GONE);
        }else {
            mTitleTv.setText(mTitle);
        }

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the callback means a listener that opens another dialog or
                // leaves the screen does so after this one has been dismissed.
                dismiss();
                if(mCancelListener != null) {
                    mCancelListener.onCancelClick();
                }
            }
        });

        mYesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mOnDialogButtonClickListener != null){
                    mOnDialogButtonClickListener.onYesButtonClick();
                }
            }
        });

    }

    public void setCancel(String cancel) {
        mCancel = cancel;
    }

    public void setSure(String sure) {
        mSure = sure;
    }

    /**
     * This overloads Dialog's own setOnCancelListener with a different parameter type, and only a
     * click on the cancel view calls this listener.
     */
    public void setOnCancelListener(OnDialogClickListener cancelListener) {
        mCancelListener = cancelListener;
    }

    public void setOnDialogButtonClickListener(RemindTwoButtonLeftDialog.onDialogButtonClickListener onDialogButtonClickListener) {
        mOnDialogButtonClickListener = onDialogButtonClickListener;
    }
}
