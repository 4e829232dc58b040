/*
 * Wraps a plain Dialog in a builder that shows an optional title, message and up to two buttons.
 * init() inflates the layout, hides every part, builds the Dialog and sizes the panel. It has to
 * run before any setter, because each setter writes straight into those views. The setters also
 * record which parts were requested in four flags. show() runs setLayout, which makes the
 * requested parts visible, fills defaults for missing ones and picks the button backgrounds, then
 * shows the dialog.
 */
package com.pelralia.thesuns.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelralia.thesuns.R;

/**
 * 透明自定义Dialog弹窗封装
 *
 * 先调用 init() 初始化，再链式调用 setTitle、setMsg、setPositiveButton(按钮放右边)、setNegativeButton(按钮放左边)，
 * 所有的(title  message button) 在调用 show() 时才真正设置展示
 */

public class IOSDialog {
    private TextView txt_title;// 标题
    private TextView txt_msg;// 消息内容
    private TextView btn_pos_tv;//确定
    private TextView btn_neg_tv;//取消
    private ImageView img_line; // 两个按钮之间的分隔线
    /**
     * Used only in init() to size the panel from the screen width.
     */
    private Display display;
    private Context context;
    private Dialog dialog;
    private LinearLayout container;//布局

    /**
     * Set by the matching setters and read by setLayout at show time. Nothing resets them, so an
     * instance keeps its choices across repeated shows.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public IOSDialog(Context context) {
        this.context = context;
        //获取窗口管理对象，
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        //获取手机显示对象
        display = windowManager.getDefaultDisplay();
    }

    private void setLayout() {
        // With neither a title nor a message, a default title is shown so the panel is not empty.
        if (!showTitle && !showMsg) {
            txt_title.setText("提示");
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showTitle) {
            txt_title.setVisibility(View.VISIBLE);
        }

        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // No buttons requested: a lone positive button with default text and the full-bottom
        // background, which only dismisses.
        if (!showPosBtn && !showNegBtn) {
            btn_pos_tv.setText("确定");
            btn_pos_tv.setVisibility(View.VISIBLE);
            btn_pos_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_shape_selector));
            btn_pos_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // Both buttons: the positive one takes the right-bottom background, the negative one the
        // left-bottom background, and the divider between them is shown.
        if (showPosBtn && showNegBtn) {
            btn_pos_tv.setVisibility(View.VISIBLE);
            btn_pos_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_right_bottom_shape_selector));
            btn_neg_tv.setVisibility(View.VISIBLE);
            btn_neg_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_left_bottom_shape_selector));
            img_line.setVisibility(View.VISIBLE);
        }

        // A single button of either kind takes the background spanning the whole bottom.
        if (showPosBtn && !showNegBtn) {
            btn_pos_tv.setVisibility(View.VISIBLE);
            btn_pos_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_shape_selector));
        }

        if (!showPosBtn && showNegBtn) {
            btn_neg_tv.setVisibility(View.VISIBLE);
            btn_neg_tv.setBackground(context.getResources().getDrawable(R.drawable.bg_bottom_shape_selector));
        }

    }

    public IOSDialog init() {
        // Inflated with a null parent, so the root's layout params are not resolved; the container
        // width is set explicitly below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_iosdialog, null);//加载自定义view
        // The container id comes from the Material library's R class, not the app's.
        container = view.findViewById(com.google.android.material.R.id.container);
        txt_title = view.findViewById(R.id.txt_title);
        // Every part starts GONE; setLayout later turns on only what the flags ask for.
        txt_title.setVisibility(View.GONE);
        txt_msg = view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg_tv = view.findViewById(R.id.btn_neg);
        btn_neg_tv.setVisibility(View.GONE);
        btn_pos_tv = view.findViewById(R.id.btn_pos);
        btn_pos_tv.setVisibility(View.GONE);
        img_line = view.findViewById(R.id.img_line);
        img_line.setVisibility(View.GONE);
        //定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        //设置弹出框的参数
        container.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.72), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }


    // 设置弹窗是否可以取消
    public IOSDialog setCancelable(boolean cancel) {
        // Needs init() first, since the dialog is created there.
        dialog.setCancelable(cancel);
        return this;
    }

    //标题消息一般都会出现一起。
    public IOSDialog setMsg(String msg) {
        showMsg = true; //设置消息一定存在了
        // Only an exact empty string gets the placeholder text; null goes to setText as is.
        if ("".equals(msg)) {//判断没有设置内容
            txt_msg.setText("内容");//默认设置
        } else {
            txt_msg.setText(msg);//设置文字
        }
        return this;
    }

    public IOSDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg_tv.setText("取消");
        } else {
            btn_neg_tv.setText(text);
        }
        // The caller's listener runs before dismiss and is called without a check, so it must not
        // be null.
        btn_neg_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这是点击左侧按钮的回调
                listener.onClick(v);//先执行传入的onClick（）
                dialog.dismiss();// 然后关闭弹窗
            }
        });
        return this;
    }

    public IOSDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            //如果传过来的是空，则设置按钮的默认值
            btn_pos_tv.setText("确定");
        } else {
            btn_pos_tv.setText(text);
        }
        // Same order as the negative button: the caller's listener runs, then the dialog closes.
        btn_pos_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //这是点击右侧按钮的回调
                listener.onClick(v);
                //消失自己。
                dialog.dismiss();
            }
        });
        return this;
    }

    public IOSDialog setTitle(String title) {
        showTitle = true;//设置为存在
        // Same rule as setMsg: only an exact empty string gets the placeholder.
        if ("".equals(title)) {//判断没有设置标题
            txt_title.setText("标题");//默认设置
        } else {
            txt_title.setText(title);//设置文字
        }
        return this;
    }

    //对话框已经建立好 show出来
    public void show() {
        //setLayout方法用于设置控件属性.
        setLayout();
        // setLayout has already settled visibility and backgrounds; a later show() reruns it with
        // the same flags.
        dialog.show();//Dialog自带的show方法
    }
}
