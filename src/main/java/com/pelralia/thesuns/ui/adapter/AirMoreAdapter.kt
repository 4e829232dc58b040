/*
 * Binds groups of extra actions, each with a title above a vertical nested list of buttons in a
 * MoreInfoAdapter. The nested list is a copy of item.moreList and is trimmed when UserInfo.device
 * is shared. Button taps go to a MoreInfoClickListener, which is given the nested adapter, the
 * holder, this adapter and the item. The callback stored by setOnBtnClickListener is exposed
 * through its getter.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.ui.listener2.MoreInfoClickListener

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AirMoreAdapter(context: Context, list: MutableList<MoreInfoBean.AirBean>) :
    SuperAdapter<MoreInfoBean.AirBean>(context, list, R.layout.item_more_info) {

    private var btnClickListener: ((MoreInfoBean.BtnBean) -> Unit)? = null

    fun setOnBtnClickListener(l: (MoreInfoBean.BtnBean) -> Unit) {
        this.btnClickListener = l
    }

    fun getOnBtnClickListener(): ((MoreInfoBean.BtnBean) -> Unit)? {
        return btnClickListener
    }

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: MoreInfoBean.AirBean?) {
        if (holder != null && item != null) {
            holder.setText(R.id.deviceInfoTv, item.name ?: "")
            val rv = holder.findViewById(2131296774) as RecyclerView
            rv.layoutManager = LinearLayoutManager(mContext)
            // Copying keeps the clear() below from emptying the item's own moreList. A null
            // moreList gives an empty group.
            val list = mutableListOf<MoreInfoBean.BtnBean>()
            list.addAll(item.moreList ?: mutableListOf())
            val isShare = UserInfo.device.isShare
            if (isShare) {
                // The first entry with btnType 3 is the one kept. If there is none, a shared
                // device keeps the full list.
                val shareBean = list.firstOrNull {
                    it.btnType == 3
                }
                val powerOnBean = list.firstOrNull {
                    it.btnType == 7
                }
                // a shared device only keeps the share entry
                if (shareBean != null) {
                    list.clear()
                    list.add(shareBean)
                }
            }
            val adapter = MoreInfoAdapter(mContext, list)
            adapter.setOnItemClickListener(MoreInfoClickListener(adapter, holder, this, item))
            rv.adapter = adapter
        }
    }
}
