/*
 * Binds a recipe's step list. The row with view type 0 is a header holding the dish name, serving
 * count, cooking time and seasonings, and every other row is one numbered step with an optional
 * picture. View types come from the IMulItemViewType passed to the constructor, so onBind only
 * branches on the number it is given.
 */
package com.pelralia.thesuns.ui.adapter.standradization

import android.content.Context
import android.widget.ImageView
import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.StdNoScrollList
import com.pelralia.thesuns.mvp.model.bean.TestBean
import app.view.util.ViewUtils
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder
import org.byteam.superadapter.IMulItemViewType

class StdDishStepAdapter(
    context: Context,
    dataList: MutableList<TestBean.Data.Step>,
    multiItemViewType: IMulItemViewType<TestBean.Data.Step>
) :
    SuperAdapter<TestBean.Data.Step>(context, dataList, multiItemViewType) {

    /**
     * viewType: 0表示头部，其余表示步骤
     */
    override fun onBind(
        holder: SuperViewHolder?,
        viewType: Int,
        layoutPosition: Int,
        item: TestBean.Data.Step?
    ) {
        if (holder == null || item == null) return
        if (viewType == 0) {
            // A header item whose topInfo is null is left with whatever the layout already holds.
            item.topInfo?.let {
                // Total minutes is minute + hour * 60, e.g. 0 h 45 min gives 45, and the " | "
                // suffix separates it from the next header field.
                val cookTime: String =
                    CommonUtils.formatDuration(it.minute + it.hour * 60, mContext) + " | "
                holder.setText(R.id.peopleTv, it.people)
                holder.setText(R.id.cookTimeTv, cookTime)
                holder.setText(R.id.dishNameTv, it.name)
                // The seasonings go to the non-scrolling list inside the header.
                holder.findViewById<StdNoScrollList>(R.id.seasonRv)
                    .setDataList(it.seasonings)
            }
        } else {
            val stepIv = holder.findViewById<ImageView>(R.id.stepIv)
            //如果图片名没有数据，就隐藏
            ViewUtils.setVisible(stepIv, !item.stepImgName.isNullOrEmpty())
            // Loading is skipped for a null or empty name, so only steps with a picture fetch one.
            if (!item.stepImgName.isNullOrEmpty()) {
                CommonUtils.loadImageByName(mContext, stepIv, item.stepImgName ?: "", 0)
            }
            // Step text is the number, the 、 separator, then the description, e.g. step 2 with
            // describe "Stir" reads "2、Stir".
            holder.setText(R.id.stepTv, "${item.step}、${item.describe}")
        }
    }
}
