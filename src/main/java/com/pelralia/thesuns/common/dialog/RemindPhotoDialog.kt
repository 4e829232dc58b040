/*
 * A non-cancelable dialog that only shows the dialog_remind_pic layout. The back key and outside
 * touches are ignored, so closeIv is the one way shown to close it.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView

import com.pelralia.thesuns.R

class RemindPhotoDialog(var mContext: Context) : Dialog(mContext,R.style.MyDialog) {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_remind_pic)
		findViewById<ImageView>(R.id.closeIv).setOnClickListener{
			dismiss()
		}
		setCancelable(false)
	}

}
