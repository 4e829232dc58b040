/*
 * Binds numbered description steps, each with its text and up to two images taken from the bean's
 * drawable list.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.DescribeBean
import app.common.ext.setVisible
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

class DescribeAdapter: SuperAdapter<DescribeBean> {

    constructor(context: Context, mData: ArrayList<DescribeBean>):super(context,mData,R.layout.item_describe_layout)

    override fun onBind(holder: SuperViewHolder?, viewType: Int, position: Int, bean: DescribeBean?) {

        if (holder != null && bean != null) {

            // The number shown counts from one, so the first row shows 1.
            val number = position + 1
            holder.setText(R.id.describeNumTv, number.toString())
            holder.setText(R.id.describeItemTv, bean.describe)

            val describeIv = holder.findViewById<ImageView>(R.id.describeIv)
            val describeIv1 = holder.findViewById<ImageView>(R.id.describeIv1)

            // Each bind sets the visibility of both image views, so a recycled row never keeps
            // pictures from another bean.
            if (bean.drawable != null) {
                describeIv.setVisible(true)
                // A non-null drawable is expected to hold at least one resource id; entries after
                // the second are not shown.
                holder.setImageResource(R.id.describeIv, bean.drawable!![0])
                // With one id only the first image shows; with two or more, both do.
                if (bean.drawable!!.size > 1) {
                    describeIv1.setVisible(true)
                    holder.setImageResource(R.id.describeIv1, bean.drawable!![1])
                } else{
                    describeIv1.setVisible(false)
                }
            } else {
                describeIv.setVisible(false)
                describeIv1.setVisible(false)
            }
        }
    }

}
