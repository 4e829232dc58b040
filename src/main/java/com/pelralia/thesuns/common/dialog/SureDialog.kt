/*
 * A non-cancelable notice with one ok_tv button that closes itself after 3 seconds. show() starts
 * the countdown, and each tick rewrites the button label through the sure_time_msg format with the
 * seconds left. onFinish dismisses the dialog, while ok_tv or setSuccess(true) closes it early.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView

import com.pelralia.thesuns.R

class SureDialog(var mContext: Context) : Dialog(mContext,R.style.MyDialog) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.sure_button_dialog)
		setCancelable(false)

		findViewById<TextView>(R.id.ok_tv).setOnClickListener{
			dismiss()
		}

	}



	override fun show() {
		super.show()
		mCountDownTimer!!.start()
	}

	fun setSuccess(isSuccess:Boolean) {
		// Passing false does nothing, so the countdown is left to close the dialog.
		if (isSuccess){
			mCountDownTimer!!.cancel()
			dismiss()
		}
	}

	private var mCountDownTimer: CountDownTimer? = object : CountDownTimer((3 * 1000).toLong(), (1 * 1000).toLong()) {

		override fun onTick(millisUntilFinished: Long) {
			// The seconds are truncated, so 1,900 ms left gives 1.
			val mSecond = (millisUntilFinished / 1000).toInt()
			val tv = findViewById<TextView?>(R.id.ok_tv)
			tv?.let {
				it.text=String.format(mContext.getString(R.string.sure_time_msg),mSecond.toString())
			}
		}

		override fun onFinish() {
			dismiss()
		}
	}

}
