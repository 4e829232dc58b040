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

/**
 * Basket popup of a recipe: "add to basket" (reported as 1) or "remove from basket" (2),
 * whichever fits the recipe's basket state, and "my basket" (3). A tap reports its choice and
 * closes the popup.
 */
class BasketMenuListView(context: Context) : PopupWindow(context), View.OnClickListener {

    private var clickListener: ((choice: Int) -> Unit)? = null
    private val joinTv: TextView
    private val removeTv: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.basket_menu_layout, LinearLayout(context), false)
        joinTv = view.findViewById<TextView>(R.id.joinBasketTv).apply {
            setText(R.string.join_basket)
            setOnClickListener(this@BasketMenuListView)
        }
        removeTv = view.findViewById<TextView>(R.id.removeBasketTv).apply {
            setText(R.string.remove_basket)
            setOnClickListener(this@BasketMenuListView)
        }
        view.findViewById<TextView>(R.id.myBasketTv).apply {
            setText(R.string.my_basket)
            setOnClickListener(this@BasketMenuListView)
        }
        width = WRAP_CONTENT
        height = WRAP_CONTENT
        contentView = view
        // Focusable with a background: a touch outside or the back key closes the popup.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View) {
        dismiss()
        when (v.id) {
            R.id.joinBasketTv -> clickListener?.invoke(1)
            R.id.removeBasketTv -> clickListener?.invoke(2)
            R.id.myBasketTv -> clickListener?.invoke(3)
        }
    }

    fun setMenuListClickListener(listener: (choice: Int) -> Unit) {
        clickListener = listener
    }

    /**
     * Shows the popup under anchor, or closes it if it is showing. basketState is the choice last
     * made: 1 (the recipe is in the basket, so "remove" is offered) or 2 ("add" is offered).
     */
    fun showPopupWindow(anchor: View, basketState: Int) {
        if (isShowing) {
            dismiss()
            return
        }
        joinTv.visibility = if (basketState == 1) View.GONE else View.VISIBLE
        removeTv.visibility = if (basketState == 1) View.VISIBLE else View.GONE
        showAsDropDown(anchor)
    }
}
