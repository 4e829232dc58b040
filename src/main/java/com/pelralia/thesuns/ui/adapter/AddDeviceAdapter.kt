/*
 * Binds a list of product type groups. Each row shows the type name above a three-column grid of
 * that type's products, held in a nested DeviceTypePicAdapter. Taps on grid cells go to an
 * AddDeviceClickListener, which is built from the row's item, its holder and this adapter. The
 * product callback stored by setOnProductClickListener can be read back through its getter.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.AddDeviceBean

import app.ui.listener2.AddDeviceClickListener

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class AddDeviceAdapter(context: Context, list: MutableList<AddDeviceBean.TypeBean>) :
        SuperAdapter<AddDeviceBean.TypeBean>(context, list, R.layout.item_add_device) {

    /**
     * Null until setOnProductClickListener is called, so the getter returns null before then.
     */
    private var productClickListener: ((AddDeviceBean.ProductBean) -> Unit)? = null

    /**
     * A new grid layout manager and nested adapter are made on every bind, so a reused row never
     * shows the previous type's products. Nothing is bound when holder or item is null.
     */
    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: AddDeviceBean.TypeBean?) {
        if (holder != null && item != null) {
            holder.setText(2131297402, item.productTypeName)
            val rv = holder.findViewById(R.id.rv) as RecyclerView
            val layoutM = GridLayoutManager(mContext, 3)
            val deviceTypeAdapter = DeviceTypePicAdapter(mContext, item.products)
            deviceTypeAdapter.setOnItemClickListener(AddDeviceClickListener(item, holder, this, item))
            rv.layoutManager = layoutM
            rv.adapter = deviceTypeAdapter
        }
    }

    fun setOnProductClickListener(l: (AddDeviceBean.ProductBean) -> Unit) {
        this.productClickListener = l
    }

    fun getOnProductClickListener(): ((AddDeviceBean.ProductBean) -> Unit)? {
        return productClickListener
    }
}
