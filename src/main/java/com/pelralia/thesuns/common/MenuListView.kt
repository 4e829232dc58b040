/*
 * Shows a fixed popup of four text rows and turns a tap on one of them into the matching type
 * constant from the companion object, which is passed to the listener. showPopupWindow toggles the
 * popup open or closed. Any click handled in onClick also closes it.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.pelralia.thesuns.R

class MenuListView(context: Context) : PopupWindow(context), View.OnClickListener {
    private var clickListener: ((type: Int) -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // As in MenuListPopView, the returned view is the new LinearLayout that holds the inflated
        // layout.
        val view = LayoutInflater.from(context).inflate(R.layout.menu_layout, LinearLayout(context))
        view.findViewById<TextView>(R.id.prepareTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.detailTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.keyTv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.valueTv).setOnClickListener(this)
        setWidth(WRAP_CONTENT)
        setHeight(WRAP_CONTENT)
        setContentView(view)
        setFocusable(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.prepareTv -> {
                clickListener?.invoke(prepare_type)
            }
            R.id.detailTv -> {
                clickListener?.invoke(detail_type)
            }
            R.id.keyTv -> {
                clickListener?.invoke(key_type)
            }
            R.id.valueTv -> {
                clickListener?.invoke(value_type)
            }
        }
        // Here dismiss runs after the callback, and it also runs for clicks whose id matches no
        // row.
        dismiss()
    }

    fun setMenuListClickListener(listener: (type: Int) -> Unit) {
        clickListener = listener
    }

    fun showPopupWindow(parent: View) {
        if (!isShowing()) {
            showAsDropDown(parent, -30, 30)
        } else {
            dismiss()
        }
    }

    /**
     * Values 1 to 4 are what the listener receives, one per row: prepareTv, detailTv, keyTv and
     * valueTv, in that order.
     */
    companion object {
        const val prepare_type = 1
        const val detail_type = 2
        const val key_type = 3
        const val value_type = 4
    }
}
