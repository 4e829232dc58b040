/*
 * Fills each shortcut recipe row in item_menu_cook_layout with the photo from the item's image
 * name, the name, and the cooking minutes formatted by CommonUtils. The layout's dish type label
 * is always hidden for these rows.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.ShortcutBean
import app.device.util.CommonUtils
import app.device.util.PhoneUtil
import app.image.ImageLoader
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class ShortcutAdapter(val mContext: Context, mDatas: List<ShortcutBean.DatasBean>) :
    SuperAdapter<Any>(mContext, mDatas, R.layout.item_menu_cook_layout) {


    override fun onBind(superViewHolder: SuperViewHolder?, viewType: Int, position: Int, t: Any?) {
        val item = t as ShortcutBean.DatasBean?
        if (superViewHolder == null || item == null) {
            // A null holder or item leaves the row as it was.
            return
        }

        val dishTypeTv = superViewHolder.getView<TextView>(R.id.dishTypeTv)
        val dishPhotoIv = superViewHolder.getView<ImageView>(R.id.dishPhotoIv)
        val imageName = PhoneUtil.getImageUrl(item.imageName)
        ImageLoader.loadImage(mContext, imageName, dishPhotoIv)
        ViewUtils.setVisible(dishTypeTv, false)
        superViewHolder.setText(R.id.nameTv, item.name)
        superViewHolder.setText(R.id.cookTimeTv, CommonUtils.instance.formatDuration(item.minute,mContext))

    }

}
