/*
 * A non-cancelable reminder dialog whose skip button is locked by a 15-second countdown. show()
 * and each skip click call startTime(), which clears timeTv, disables the controls and starts the
 * one shared timer. onTick writes the seconds left into timeTv, and onFinish re-enables the
 * controls.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.pelralia.thesuns.R

class RemindContinueDialog(var mContext: Context) : Dialog(mContext,R.style.MyDialog) {

	/**
	 * Disabling skipBt also keeps its click listener from firing while the countdown runs.
	 */
	private fun setSendEnable(enable: Boolean) {
		findViewById<LinearLayout>(R.id.recentLayout).isEnabled=enable
		findViewById<TextView>(R.id.skipBt).isEnabled=enable
		findViewById<TextView>(R.id.timeTv).isEnabled=enable
	}

	public var listener:(()-> Unit)? =null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_remind_continue)
		setCancelable(false)
		findViewById<TextView>(R.id.skipBt).setOnClickListener {
			// The lockout restarts before the listener is notified, so the callback runs with the
			// controls already disabled.
			startTime()
			listener?.invoke()
		}
		findViewById<ImageView>(R.id.closeIv).setOnClickListener{
			dismiss()
		}
	}

	fun setListenr(listener:()-> Unit){
		this.listener=listener
	}


	override fun show() {
		super.show()
		startTime()
	}
	fun startTime() {
		findViewById<TextView>(R.id.timeTv).text=""
		setSendEnable(false)
		mCountDownTimer!!.start()
	}

	private var mCountDownTimer: CountDownTimer? = object : CountDownTimer((15 * 1000).toLong(), (1 * 1000).toLong()) {

		override fun onTick(millisUntilFinished: Long) {
			// The seconds are truncated, so 9,400 ms left shows 9.
			val mSecond = (millisUntilFinished / 1000).toInt()
			val tv = findViewById<TextView?>(R.id.timeTv)
			tv?.text=mSecond.toString()
		}

		override fun onFinish() {
			findViewById<TextView>(R.id.timeTv).text=""
			setSendEnable(true)
		}
	}

}
