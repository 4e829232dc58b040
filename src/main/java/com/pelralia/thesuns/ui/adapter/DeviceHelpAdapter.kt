/*
 * Binds HelpBean rows of item_help_layout, loading the picture named by imageName into helpPic and
 * showing name as the row's text.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.HelpBean
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DeviceHelpAdapter(context: Context, dataList:List<HelpBean>) : SuperAdapter<HelpBean>(context, dataList, R.layout.item_help_layout) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: HelpBean?) {
        if (holder != null && bean != null) {
            CommonUtils.instance.loadImageByName(context,holder.findViewById(R.id.helpPic) as ImageView,bean.imageName, 5)
            holder.setText(R.id.helpText, bean.name)
        }
    }

}
