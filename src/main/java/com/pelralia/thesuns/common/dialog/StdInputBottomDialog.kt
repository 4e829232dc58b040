/*
 * A bottom-anchored text-input sheet built as a DialogFragment. Its arguments Bundle supplies the
 * maximum input length under "Length" and the label under "Name", and onCreateView applies both.
 * onResume pins the window to the bottom at full width. tv_sure dismisses the sheet and then
 * passes the typed text to the callback given to setCallback.
 */
package com.pelralia.thesuns.common.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.pelralia.thesuns.R

class StdInputBottomDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless style lets the layout and the transparent background set in onCreateView
        // define the whole look.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Dialog_NoActionBar)

    }

    override fun onCreateView(inflater: LayoutInflater, contrainer: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Dims the activity behind the sheet to half strength.
        dialog?.window?.setDimAmount(0.5f)
        val view: View? = inflater.inflate(R.layout.std_input_bottom_dialog, contrainer, false)

        // 输入框
        view?.findViewById<EditText>(R.id.mEdit)?.apply {

            // With no arguments, or no "Length" key, the limit falls back to 10 characters.
            filters=arrayOf<InputFilter>(InputFilter.LengthFilter(arguments?.getInt("Length", 10)?:10))
        }

        // 名称
        view?.findViewById<TextView>(R.id.tv_name)?.apply {
            // The label stays empty when no "Name" is supplied.
            text=arguments?.getString("Name","")
        }

        view?.findViewById<TextView>(R.id.tv_sure)?.apply{
            setOnClickListener {
                this@StdInputBottomDialog.dismiss()
                // The text is read after dismiss(). If no callback was set, the result is dropped.
                onCallback?.onResult(view?.findViewById<EditText>(R.id.mEdit)?.text.toString())
            }
        }


        view?.findViewById<TextView>(R.id.tv_cancel)?.apply{
            setOnClickListener {
                // tv_cancel closes the sheet without calling the callback.
                this@StdInputBottomDialog?.dismiss()
            }
        }
        return view
    }


    /**
     * Runs each time the fragment resumes, so the full-width, wrap-height, bottom placement is
     * applied again after the window is shown.
     */
    override fun onResume() {
        super.onResume()
        val params = dialog?.window?.attributes
        params?.gravity = Gravity.BOTTOM
        params?.height = WindowManager.LayoutParams.WRAP_CONTENT
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        dialog?.window?.attributes = params
    }

    interface OnCallback {
        fun onResult(name: String)
    }

    private var onCallback: OnCallback? = null
    fun setCallback(callback: OnCallback) {
        this.onCallback = callback
    }

}
