/*
 * Shows a message with no buttons. When timer is true it also shows a ten-second countdown, cannot
 * be cancelled by the user and closes itself when the countdown ends. show() starts the countdown
 * and each tick writes the remaining whole seconds into timeTv. setSuccess(true) stops the
 * countdown and closes the dialog early.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import app.common.ext.setVisible

class NoButtonDialog(var mContext: Context, val msg: String, var timer:Boolean) : Dialog(mContext, R.style.MyDialog) {
    private var message: String = ""
    /**
     * The countdown runs 10,000 ms in total and ticks every 1,000 ms.
     */
    private var mCountDownTimer= object : CountDownTimer((10*1000).toLong(), 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates: 9,500 ms remaining displays as 9.
            val s = (millisUntilFinished / 1000).toInt()
            findViewById<TextView>(R.id.timeTv)?.let {
                it.setText(s.toString())
            }
        }
        override fun onFinish() {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_button_dialog)
        // A non-empty message from setMessage takes precedence over the constructor's msg.
        message=if(message.isNotEmpty()) message else msg
        findViewById<TextView>(R.id.messageTv).text = message
        findViewById<LinearLayout>(R.id.timeLl).setVisible(timer)
        // While a countdown is shown, back presses and outside touches cannot close the dialog.
        setCancelable(!timer)
    }

    fun setMessage(message: String) {
        this.message=message
    }

    /**
     * Once a dismiss listener is set, dismissing the dialog also stops the countdown.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        super.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
            mCountDownTimer.cancel()
            listener?.onDismiss(dialog)
        })
    }

    fun setSuccess(success:Boolean){
        // False does nothing and leaves the countdown running.
        if(success){
            mCountDownTimer.cancel()
            dismiss()
        }
    }
    override fun show() {
        super.show()
        if(timer)mCountDownTimer.start()
    }
}
