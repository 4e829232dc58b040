/*
 * Shows a consent dialog whose message has two tappable stretches, each opening WebViewActivity
 * with a url and title extra. It reports the user's choice through a single Int callback. Each of
 * the three buttons passes its own code and then dismisses the dialog. The callback must be set,
 * through the property or setOnClickListener, before a button is tapped; if it is null, the choice
 * is dropped but the dialog still closes.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.activity.WebViewActivity

import app.common.ext.singleClick

class AgreeDialog (var mContext: Context): Dialog(mContext, R.style.MyDialog){

    /**
     * Receives 1, 2 or 3 from agreeTv, notTv and cancelTv.
     */
    var listener: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_agree)
        val textTv = findViewById<TextView>(R.id.msgTv)
        val msgStr = mContext.getString(R.string.agree_msg)
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan handlers set
        // below.
        textTv.movementMethod = LinkMovementMethod.getInstance()
        //创建SpannableString个spanStr
        val spanStr = SpannableStringBuilder(msgStr)
        //设置部分特殊文字的点击的事件

        spanStr.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.btn_bg)//点击文字颜色
                ds.isUnderlineText = false//点击文字设置无下划线
            }

            override fun onClick(widget: View) {
                //点击事件要做的操作
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("url", "https://iot.appvendor.example/files/protocolV2.html")
                intent.putExtra("title", mContext.getString(R.string.policy))
                mContext.startActivity(intent)

            }
        }, 68, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both span ranges are fixed character offsets into agree_msg, end exclusive: 68 to 76
        // here and 77 to 85 below. Changing that string's wording, or a translation of it, shifts
        // which characters are clickable.
        spanStr.setSpan(object :ClickableSpan(){
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.btn_bg)//点击文字颜色
                ds.isUnderlineText = false//点击文字设置无下划线
            }

            override fun onClick(widget: View) {
                //点击事件要做的操作
                val intent = Intent(mContext, WebViewActivity::class.java)
                intent.putExtra("url", "https://iot.appvendor.example/files/magerV2.html")
                intent.putExtra("title", mContext.getString(R.string.privacy))
                mContext.startActivity(intent)

            }
        },
                77, 85, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        textTv.text = spanStr

        // Back presses and outside taps do not close the dialog; the buttons below dismiss it.
        setCancelable(false)
        findViewById<TextView>(R.id.agreeTv).setOnClickListener {
            listener?.invoke(1)
            this.dismiss()
        }
        findViewById<TextView>(R.id.notTv).setOnClickListener {
            listener?.invoke(2)
            this.dismiss()
        }

        findViewById<TextView>(R.id.cancelTv).singleClick(800) {
            listener?.invoke(3)
            this.dismiss()
        }
    }

    /**
     * Same effect as assigning listener directly, and the last assignment wins.
     */
    fun setOnClickListener(listener: ((Int) -> Unit)) {
        this.listener = listener
    }
}
