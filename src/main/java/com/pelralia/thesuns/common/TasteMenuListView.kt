/*
 * A drop-down popup that lists taste options in a RecyclerView and reports the tapped position.
 * The constructor builds the content view. setListData installs the adapter, whose click handler
 * calls the stored listener and then dismisses the popup. showPopupWindow toggles the popup next
 * to an anchor view.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.ui.adapter.TasteMenuAdapter

import app.common.ext.dp2px

import org.byteam.superadapter.OnItemClickListener

/**
 *  口味菜单弹窗
 */
class TasteMenuListView(val context: Context) : PopupWindow(context) {

    private var mRecyclerView: RecyclerView
    private var clickListener: ((Int) -> Unit)? = null

    init {
        mRecyclerView = initView(context)
    }

    private fun initView(context: Context): RecyclerView {
        // With a non-null root, inflate attaches the layout to that LinearLayout and returns it,
        // so the popup's content is this wrapper and the list is found inside it.
        val view = LayoutInflater.from(context).inflate(R.layout.taste_menu_layout, LinearLayout(context))
        val recyclerView = view.findViewById<RecyclerView>(R.id.controlRv)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        contentView = view
        // Focusable lets the popup take input focus, such as the back key.
        isFocusable = true
        // A fully transparent background, so only the layout's own drawing shows.
        setBackgroundDrawable(ColorDrawable(0))
        return recyclerView
    }

    fun setListData(data: MutableList<String>) {
        // The layout manager and adapter are replaced on every call.
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val adapter = TasteMenuAdapter(context, data).apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(holder: View, viewType: Int, pos: Int) {
                    // The listener may be unset; the popup still dismisses after any tap.
                    clickListener?.invoke(pos)
                    dismiss()
                }
            })

        }
        mRecyclerView.adapter = adapter
    }

    fun setMenuListClickListener(listener: (Int) -> Unit) {
        clickListener = listener

    }

    fun showPopupWindow(parent: View) {
        if (!isShowing) {
            // Shown below the anchor, shifted right by dp2px(8) and up by dp2px(190); calling
            // again while it is showing hides it instead.
            showAsDropDown(parent, context.dp2px(8), context.dp2px(190) * -1)  // 负数_向左移动   正数向右移动
        } else {
            dismiss()
        }
    }
}
