package com.pelralia.thesuns.common.recyclerView.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.common.recyclerView.ViewHolder

/**
 * A RecyclerView adapter over mData that inflates layoutId for every row and leaves the binding
 * to bindData. Taps and long presses on a row go to the listeners set on it, with the row's item.
 */
abstract class CommonAdapter<T : Any>(
    private val context: Context?,
    data: List<T>?,
    private val layoutId: Int
) : RecyclerView.Adapter<ViewHolder>() {

    var mData: MutableList<T> = data?.toMutableList() ?: ArrayList()

    private var itemClickListener: OnItemClickListener? = null
    private var itemClick: ((Any, Int) -> Unit)? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private var itemLongClick: ((Any, Int) -> Boolean)? = null

    abstract fun bindData(holder: ViewHolder, data: T, position: Int)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    fun setOnItemClickListener(listener: (Any, Int) -> Unit) {
        itemClick = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        itemLongClickListener = listener
    }

    fun setOnItemLongClickListener(listener: (Any, Int) -> Boolean) {
        itemLongClick = listener
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindData(holder, mData[position], position)
        itemClickListener?.let { holder.itemView.setOnClickListener(CommonAdapterItemClickListener(it, this, holder, position)) }
        itemClick?.let { holder.itemView.setOnClickListener(CommonAdapterFunctionClickListener(it, this, holder, position)) }
        itemLongClickListener?.let { holder.itemView.setOnLongClickListener(CommonAdapterItemLongClickListener(it, this, holder, position)) }
        itemLongClick?.let { holder.itemView.setOnLongClickListener(CommonAdapterFunctionLongClickListener(it, this, holder, position)) }
    }
}
