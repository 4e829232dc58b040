/*
 * Shows a drop-down popup with up to three text rows that name entries from list, and reports the
 * menuId of the tapped row to a listener. The number of rows comes from list.size: one or two
 * entries hide the unused rows, and any other size fills all three. A click dismisses the popup
 * and then invokes the listener set through setMenuListClickListener. showPopupWindow toggles
 * between showing the popup and dismissing it.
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
import com.pelralia.thesuns.mvp.model.bean.MenuControlBean
import app.view.util.ViewUtils

class MenuListPopView(context: Context, val list: List<MenuControlBean>) : PopupWindow(context), View.OnClickListener {
    private var clickListener: ((menuId: String) -> Unit)? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Passing a fresh LinearLayout as root attaches the inflated layout to it and returns that
        // wrapper, so the lookups below search inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.menu_list_layout, LinearLayout(context))
        view.findViewById<TextView>(R.id.itemTv1).apply {
            setOnClickListener(this@MenuListPopView)
        }
        view.findViewById<TextView>(R.id.itemTv2).apply {
            setOnClickListener(this@MenuListPopView)
        }
        view.findViewById<TextView>(R.id.itemTv3).apply {
            setOnClickListener(this@MenuListPopView)
        }
        when (list.size) {
            1 -> {
                view.findViewById<TextView>(R.id.itemTv2).let {
                    ViewUtils.setVisible(it, false)
                }
                view.findViewById<TextView>(R.id.itemTv3).let {
                    ViewUtils.setVisible(it, false)
                }
                view.findViewById<TextView>(R.id.itemTv1).apply {
                    text = list[0].menuName
                }
            }
            2 -> {
                view.findViewById<TextView>(R.id.itemTv3).let {
                    ViewUtils.setVisible(it, false)
                }
                view.findViewById<TextView>(R.id.itemTv1).apply {
                    text = list[0].menuName
                }
                view.findViewById<TextView>(R.id.itemTv2).apply {
                    text = list[1].menuName
                }
            }
            else -> {
                // This branch reads the first three entries, so it expects at least three; entries
                // beyond the third get no row.
                view.findViewById<TextView>(R.id.itemTv1).apply {
                    text = list[0].menuName
                }
                view.findViewById<TextView>(R.id.itemTv2).apply {
                    text = list[1].menuName
                }
                view.findViewById<TextView>(R.id.itemTv3).apply {
                    text = list[2].menuName
                }
            }
        }
        setWidth(WRAP_CONTENT)
        setHeight(WRAP_CONTENT)
        setContentView(view)
        setFocusable(true)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View?) {
        // Dismissing before the callback means the listener runs with the popup already closed,
        // and a click with no listener set only closes it.
        dismiss()
        when (v?.id) {
            R.id.itemTv1 -> {
                // Each row index matches the list index, the same mapping that was used when the
                // rows were labelled.
                clickListener?.invoke(list[0].menuId)
            }
            R.id.itemTv2 -> {
                clickListener?.invoke(list[1].menuId)
            }
            R.id.itemTv3 -> {
                clickListener?.invoke(list[2].menuId)
            }
        }
    }

    fun setMenuListClickListener(listener: (menuId: String) -> Unit) {
        clickListener = listener
    }

    fun showPopupWindow(parent: View) {
        if (!isShowing()) {
            showAsDropDown(parent, 100, 30, 3)
        } else {
            dismiss()
        }
    }
}
