/*
 * A loading dialog whose text line shows the message given to setMessage, or is hidden when that
 * message is empty.
 */
package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.pelralia.thesuns.R

class LoadingDialog(context: Context, themeId: Int = R.style.MyDialog) : Dialog(context, R.style.MyDialog) {
    private var message = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // The message is read only here in onCreate, so setMessage must be called before the
        // dialog is first shown.
        if (message.isNotEmpty()) {
            findViewById<TextView>(R.id.tipTextView).text = message
        } else {
            findViewById<TextView>(R.id.tipTextView).visibility = View.GONE
        }
    }

    fun setMessage(msg: String) {
        message = msg
    }
}
