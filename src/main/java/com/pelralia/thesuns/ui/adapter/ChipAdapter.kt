/*
 * Binds NextMenuInfoBean.AirFireBean rows, each with an image, a name and a percentage value. The
 * value falls in one of three bands: below 21, 21 to 50, and 51 and up. The band picks the
 * number's color, the warning tag and the control's label. Tapping the control passes the row's
 * position, its propertyName and that label to onChipSelectedListener, which the owner sets.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.NextMenuInfoBean
import app.common.ext.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class ChipAdapter(context: Context, list: List<NextMenuInfoBean.AirFireBean>) :
    SuperAdapter<NextMenuInfoBean.AirFireBean>(context, list, R.layout.item_chip_layout) {

    /**
     * The owner sets this listener; until then it is null, and a tap on the control does nothing.
     */
    var onChipSelectedListener: ((position: Int, addresses: String, typeString: String) -> Unit)? = null

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: NextMenuInfoBean.AirFireBean?) {
        if (holder != null && bean != null) {
            holder.findViewById<View>(R.id.lineView).setVisible(position != 0)
            val image = holder.findViewById(R.id.chipIv) as ImageView
            // A null activeImage is passed as an empty path.
            CommonUtils.instance.loadImageSized(context, image, bean.activeImage ?: "", "", 0)
            holder.setText(R.id.chipTv, bean.name)

            val value = bean.value
            val chipNumTv = holder.findViewById<TextView>(R.id.chipNumTv)
            // For example, a value of 15 is drawn in serious_color, 35 in middle_color and 80 in
            // light_color.
            chipNumTv.setTextColor(when {
                value < 21 -> context.resources.getColor(R.color.serious_color)
                value < 51 -> context.resources.getColor(R.color.middle_color)
                else -> context.resources.getColor(R.color.light_color)
            })

            chipNumTv.text = "$value%"

            val chipTagTv = holder.findViewById<TextView>(R.id.chipTagTv)
            // Every band sets the tag's visibility, because a recycled row can still show a tag
            // from an earlier bind.
            when {
                value < 21 -> {
                    chipTagTv.setVisible(true)
                    chipTagTv.setText(R.string.need_change)
                    chipTagTv.setBackgroundResource(R.drawable.base_red_edit_background)
                }
                value < 51 -> {
                    chipTagTv.setVisible(true)
                    chipTagTv.setText(R.string.lifespan)
                    chipTagTv.setBackgroundResource(R.drawable.base_yellow_edit_background)
                }
                else -> chipTagTv.setVisible(false)
            }


            val chipControlTv = holder.findViewById<TextView>(R.id.chipControlTv)
            chipControlTv.setOnClickListener {
                // The label is chosen from value as it was at bind time, using the same cut at 21
                // as the visible text set below.
                val typeString =
                    if (value < 21) context.resources.getString(R.string.reset_web)
                    else context.resources.getString(R.string.clean_web)
                // With no property name (absent in the answer) the click does nothing and the listener is not called.
                bean.propertyName?.let {
                    onChipSelectedListener?.invoke(position, it, typeString)
                }
            }

            // Both branches make the control visible and differ only in the label, so a value of
            // 20 reads reset_web and 21 reads clean_web.
            if (value < 21) {
                chipControlTv.setVisible(true)
                chipControlTv.setText(R.string.reset_web)
            } else {
                chipControlTv.setVisible(true)
                chipControlTv.setText(R.string.clean_web)
            }
        }
    }

}
