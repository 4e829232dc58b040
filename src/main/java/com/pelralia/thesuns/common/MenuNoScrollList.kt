/*
 * Fills a LinearLayout with one inflated row per ListTypeBean, showing its name, detail text and
 * image, without any adapter or recycling.
 */
package com.pelralia.thesuns.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.ListTypeBean

class MenuNoScrollList @JvmOverloads constructor(val mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(mContext, attrs, defStyleAttr) {

    /**
     * Rows are appended after any that are already present, and nothing removes earlier rows, so
     * calling this twice shows both sets.
     */
    fun setDataList(list: MutableList<ListTypeBean>) {
        for (bean in list) {
            // With a null parent, the row's root gets no layout params from a parent, so addView
            // supplies default ones.
            val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_list_layout, null)
            val nameTv = itemView.findViewById<TextView>(R.id.type_name)
            val numTv = itemView.findViewById<TextView>(R.id.type_detail)
            val picView = itemView.findViewById<ImageView>(R.id.typePic)
            nameTv.text = bean.typeName
            numTv.text = bean.typeDetail
            picView.setImageResource(bean.typePic)
            addView(itemView)
        }
    }
}
