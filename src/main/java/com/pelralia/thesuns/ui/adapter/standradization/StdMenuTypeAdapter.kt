/*
 * Shows MenuInfoBean.Datas items as rows with an image and a name, reusing the favourite menu list
 * layout and filling only those two views.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.MenuInfoBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class StdMenuTypeAdapter(context: Context, list: List<MenuInfoBean.Datas>) : SuperAdapter<MenuInfoBean.Datas>(context,list, R.layout.item_std_favorite_menu_list_layout){

    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: MenuInfoBean.Datas?
    ) {
        if (holder!=null){
            val dishTypeIv = holder.findViewById<ImageView>(R.id.dishIv)
            // A null item leaves the row's image and name as they were.
            item?.let {
                CommonUtils.loadImageWithDimension(context,dishTypeIv,it.imageName,"",13)
                holder.findViewById<TextView>(R.id.dishNameTv).text = it.name
            }
        }

    }
}
