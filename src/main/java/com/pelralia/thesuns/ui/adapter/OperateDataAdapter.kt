/*
 * Binds operation buttons into rows with an icon and a label. The icon is loaded from image names,
 * and each button's isCheck picks between its active and inactive image. The same flag also sets
 * the label's selected state, so any selected-state styling in the layout follows it. Null items
 * leave the row unchanged.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView

import app.device.util.CommonUtils

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class OperateDataAdapter(context: Context, list: MutableList<NextMenuInfoBean.BtnListBean>) : SuperAdapter<NextMenuInfoBean.BtnListBean>(context, list, R.layout.item_air_fan_operate_layout) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: NextMenuInfoBean.BtnListBean?) {
        holder?.run {
            if (data != null){

                val iv = findViewById<ImageView>(R.id.operateIV)
                // isCheck true loads activeImage and false loads inactiveImage. Both are passed
                // with an empty second string and a dimension of 0.
                CommonUtils.loadImageSized(context,iv,if (data.isCheck) data.activeImage else data.inactiveImage,"",0)
                val tv = findViewById<TextView>(R.id.operateTv)
                tv.isSelected = data.isCheck
                tv.text = data.name
            }



        }
    }
}
