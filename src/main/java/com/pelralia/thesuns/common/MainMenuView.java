/*
 * A clickable row that inflates a title and content layout into itself and fills both text views
 * from XML attributes. Only the constructors taking attributes call init, so a view built from a
 * context alone has null mTitle and mContent, which the null checks in the accessors allow for.
 * getContent and getTitle hand out the text views directly.
 */
package com.pelralia.thesuns.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelralia.thesuns.R;

public class MainMenuView extends RelativeLayout {

    private TextView mTitle;
    private TextView mContent;

    public MainMenuView(Context context) {
        super(context);
    }

    public MainMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        // With this as the root, the layout is attached as children and inflate returns this, so
        // the lookups below search those children.
        View view = View.inflate(context, R.layout.item_mainmenu_layout, this);
        mTitle = view.findViewById(R.id.title_tv);
        mContent = view.findViewById(R.id.content_tv);

        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.MainMenuView);
        String title = attribute.getString(R.styleable.MainMenuView_title);
        String str_text = attribute.getString(R.styleable.MainMenuView_content);
        // The content_style attribute is applied as the content's input type, defaulting to
        // TYPE_NULL.
        int inputType = attribute.getInteger(R.styleable.MainMenuView_content_style, InputType.TYPE_NULL);

        // Safe to recycle here because every value was already copied into a local.
        attribute.recycle();

        mTitle.setText(title);
        mContent.setText(str_text);
        mContent.setInputType(inputType);
    }

    public TextView getContent() {
        return mContent;
    }

    /**
     * Returns the content text trimmed of surrounding whitespace, or null when the content view
     * was never found.
     */
    public String getListContent() {
        if (mContent != null) {
            return mContent.getText().toString().trim();
        }
        return null;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public void setListContent(String text) {
        if (mContent != null) {
            mContent.setText(text);
        }
    }

    /**
     * id is a string resource id, resolved by setText, not raw text.
     */
    public void setTitle(int id) {
        if (mTitle != null) {
            mTitle.setText(id);
        }
    }

}
