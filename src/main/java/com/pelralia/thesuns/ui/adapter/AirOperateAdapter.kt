/*
 * Binds sections of operate data, each with a title, a right-hand image and a three-column grid of
 * options in an OperateDataAdapter1. Option taps go to an OperateDataClickListener, which is given
 * the nested adapter, the holder, this adapter, the section and its position. The option callback
 * stored by setOperateDataItemClickListener is exposed through its getter.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.OperateDataBean

import app.ui.listener2.OperateDataClickListener

import app.common.ext.setVisible

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AirOperateAdapter(context: Context, list: MutableList<OperateDataBean>) :
    SuperAdapter<OperateDataBean>(context, list, R.layout.item_choose_data_layout) {

    private var operateDataClickListener: ((OperateDataBean.OperateData) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: OperateDataBean?) {
        if (holder != null && item != null) {
            // The divider is hidden only on the first section.
            holder.findViewById<View>(R.id.lineView).setVisible(layoutPosition != 0)
            holder.setText(R.id.topTv, item.topTitle)
            holder.setImageResource(R.id.rightIv, item.topImage)
            // A new grid and nested adapter are made on every bind, so a reused row shows only
            // this section's options.
            val gridLayoutManager = GridLayoutManager(mContext, 3)
            val rv = holder.findViewById(2131297046) as RecyclerView
            val adapter = OperateDataAdapter1(mContext, item.dataList)
            adapter.setOnItemClickListener(OperateDataClickListener(adapter, holder, this, item, layoutPosition))
            rv.adapter = adapter
            rv.layoutManager = gridLayoutManager
        }
    }

    fun setOperateDataItemClickListener(onItemClickListener: (OperateDataBean.OperateData) -> Unit) {
        this.operateDataClickListener = onItemClickListener
    }

    fun getOperateDataItemClickListener(): ((OperateDataBean.OperateData) -> Unit)? {
        return operateDataClickListener
    }
}
