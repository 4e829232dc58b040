/*
 * Offers three choices, cancel, control and clear. Control passes control_type (1) to the
 * registered callback and clear passes clear_type (2); each then dismisses the dialog, while
 * cancel only dismisses. Every click goes through singleClick with an argument of 800.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.pelralia.thesuns.R
import app.common.ext.singleClick

class ChooseDialog(var mContext: Context) : Dialog(mContext, R.style.MyDialog) {
    private var itemClickListener: ((Int) -> Unit)? = null
    private var controlMsg = 0

    companion object {
        val control_type = 1
        val clear_type = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_choose_layout)
        findViewById<TextView>(R.id.cancelTv).singleClick(800) {
            dismiss()
        }
        findViewById<TextView>(R.id.controlTv).singleClick(800) {
            itemClickListener?.invoke(control_type)
            dismiss()
        }
        findViewById<TextView>(R.id.clearTv).singleClick(800) {
            itemClickListener?.invoke(clear_type)
            dismiss()
        }
    }

    override fun show() {
        super.show()
        // The control label is a string resource id stored by setControlTv. It is applied on every
        // show, after the content view exists, so a value set between shows takes effect.
        findViewById<TextView>(R.id.controlTv).setText(controlMsg)
    }

    fun setItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    fun setControlTv(msg: Int) {
        controlMsg = msg
    }

}
