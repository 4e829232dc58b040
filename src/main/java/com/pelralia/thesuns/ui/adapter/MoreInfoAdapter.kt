/*
 * Binds "more info" buttons into rows that show each button's name and a divider above every row
 * except the first. When UserInfo.currentImageInfo has a productId other than -1, the row also
 * uses that info's right-hand icon and title color resource. Otherwise the layout's own icon and
 * text color are left in place.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MoreInfoBean
import com.pelralia.thesuns.mvp.model.bean.UserInfo

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class MoreInfoAdapter(context: Context, list: MutableList<MoreInfoBean.BtnBean>) : SuperAdapter<MoreInfoBean.BtnBean>(context,list,R.layout.item_mainmenu_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: MoreInfoBean.BtnBean?) {
        holder?.setText(R.id.title_tv,data?.name)

        holder?.run {

            ViewUtils.setVisible(findViewById(R.id.lineView), position != 0)

            if (UserInfo.currentImageInfo.productId != -1){
                val rightIv = findViewById<ImageView>(R.id.nick_right)
                val imageInfo = UserInfo.currentImageInfo
                // titleInfoColor is a color resource id, resolved here to an actual color value.
                val colorValue = context.resources.getColor(imageInfo.titleInfoColor)


                rightIv.setImageResource(imageInfo.rightPic)
                setTextColor(R.id.title_tv,colorValue)


            }

        }

    }

}
