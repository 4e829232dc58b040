package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.widget.ImageView
import android.widget.TextView

import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DeviceInfoBean

import app.view.util.ViewUtils

import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * Binds device functions into operate buttons. When a function's isOperate flag is set, its button
 * switches to a "back to cooking" state with a fixed icon, an orange label and the back_cook text.
 * Otherwise it shows the decoded activeImage, the function name and the label's original colors.
 * The original colors are cached on the label view the first time it is bound, so later binds can
 * restore them after the orange override.
 */
class PressureOperateAdapter(context: Context, list: MutableList<DeviceInfoBean.FunctionBean>) : SuperAdapter<DeviceInfoBean.FunctionBean>(context,list,R.layout.item_pressure_operate) {
    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, data: DeviceInfoBean.FunctionBean?) {
        holder?.run {
            if (data != null){
                val infoIv =  findViewById<ImageView>(R.id.infoIv)
                val nameTv =  findViewById<TextView>(R.id.nameTv)
                // Saves the label's layout-defined ColorStateList in a view tag keyed by
                // R.id.nameTv only on the first bind, before any orange color has been applied.
                if (nameTv.getTag(R.id.nameTv) == null) nameTv.setTag(R.id.nameTv, nameTv.textColors)



                if (data.isOperate){
                    infoIv.setImageResource(R.drawable.btn_backtocooking)
                    val operateColor = context.resources.getColor(R.color.orange)
                    nameTv.setTextColor(operateColor)
                    nameTv.text = context.getString(R.string.back_cook)
                }else{
                    infoIv.setImageBitmap(ViewUtils.stringToBitmap(data.activeImage))
                    // Restores the colors saved in the tag, which was set just above, so a row
                    // that was orange before returns to its normal colors.
                    nameTv.setTextColor(nameTv.getTag(R.id.nameTv) as ColorStateList)
                    nameTv.text = data.name
                }

            }

        }

    }
}
