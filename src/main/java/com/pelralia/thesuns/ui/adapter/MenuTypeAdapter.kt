/*
 * Binds each menu category into a grid or list row. The row shows the category image, loaded with
 * the value 13 and given a white shadow of 13, and the category name. A null item leaves the row's
 * views as they were.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView

import app.device.util.CommonUtils

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MenuTypeAdapter(val mContext: Context, list: List<MenuInfoBean.Datas>) : SuperAdapter<MenuInfoBean.Datas>(mContext, list, R.layout.item_menu_type_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: MenuInfoBean.Datas?) {
        holder?.run {
            val typeImage = findViewById<ImageView>(R.id.typeImage)
            data?.run {
                CommonUtils.loadImageWithDimension(mContext, typeImage, imageName, "", 13,true)
                CommonUtils.applyWhiteShadow(13,mContext, typeImage)
                setText(R.id.typeNameTv, name)
            }

        }
    }
}
