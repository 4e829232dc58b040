/*
 * A non-cancelable confirmation dialog. skipBt dismisses it and then runs the optional listener,
 * while closeIv only dismisses it.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R

class RemindSkipDialog(var mContext: Context) : Dialog(mContext,R.style.MyDialog) {

	public var listener:(()-> Unit)? =null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_remind_skip)
		setCancelable(false)
		findViewById<TextView>(R.id.skipBt).setOnClickListener {
			dismiss()
			// The listener runs after dismiss(). Closing through closeIv never invokes it.
			listener?.invoke()
		}
		findViewById<ImageView>(R.id.closeIv).setOnClickListener{
			dismiss()
		}
	}

	fun setListenr(listener:()-> Unit){
		this.listener=listener
	}

}
