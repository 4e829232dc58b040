/*
 * Shows a one-button notice dialog whose message comes from either a string resource id or a
 * string, with a title that can be hidden. Constructors and setters only fill fields. onCreate
 * inflates the layout, and initView then copies those fields into the views, so setMessage and
 * setSure take effect only if called before the first show. Tapping the button dismisses the
 * dialog and then calls the optional listener.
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

public class StdRemindDialog extends Dialog {
    private TextView mMessageTv;
    private String mContentString = "";
    /**
     * String resource id; 0, the default when a string constructor is used, means no resource
     * message.
     */
    private int mContent;
    private TextView mTitleTv;
    private OnButtonClickListener mClickListener;
    private String mSure = "";
    private String mTitle = "";
    private boolean mIsTitle = true;
    private TextView mOkTv;

    public StdRemindDialog(@NonNull Context context, String contentString) {
        super(context, R.style.MyDialog);
        mContentString = contentString;
    }

    public StdRemindDialog(@NonNull Context context, String contentString, String title, boolean isTitle) {
        super(context, R.style.MyDialog);
        mContentString = contentString;
        mTitle = title;
        this.mIsTitle = isTitle;
    }

    public interface OnButtonClickListener{
        void onButtonClick();
    }

    public StdRemindDialog(@NonNull Context context, int content) {
        super(context, R.style.MyDialog);
        mContent = content;
    }
    private void initView() {
        mMessageTv = findViewById(R.id.message_tv);
        mOkTv = findViewById(R.id.ok_tv);
        mTitleTv = findViewById(R.id.dialog_title_tv);
        mTitleTv.setText(mTitle);
        // The resource message is applied first, and a non-empty string then replaces it. With the
        // int constructor the string stays empty, so the resource shows; calling setMessage("x")
        // as well shows x instead.
        if(mContent > 0) {
            mMessageTv.setText(mContent);
        }
        if(!mContentString.isEmpty()) {
            mMessageTv.setText(mContentString);
        }
        // The title text is always set, but only mIsTitle decides whether it shows. The one-string
        // and int constructors leave it true with an empty title.
        if(mIsTitle) {
            mTitleTv.setVisibility(View.VISIBLE);
        }else {
            mTitleTv.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mSure)) {
            mOkTv.setText(mSure);
        }
        mOkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (mClickListener != null) {
                    mClickListener.onButtonClick();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside the dialog do not close it.
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.remind_dialog_layout);
        initView();
    }

    public void setMessage(String message) {
        mContentString = message;
    }

    public void setSure(String sure) {
        mSure = sure;
    }

    public void setmClickListener(OnButtonClickListener onButtonClickListener) {
        this.mClickListener = onButtonClickListener;
    }
}
