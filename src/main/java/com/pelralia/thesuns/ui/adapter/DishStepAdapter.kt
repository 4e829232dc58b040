/*
 * Binds one list with two row kinds. The IMulItemViewType passed in decides the kind. A header row
 * nests a list of seasonings, and a step row loads an optional picture above its text.
 */
package com.pelralia.thesuns.ui.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import app.device.util.CommonUtils
import com.pelralia.thesuns.R
import com.pelralia.thesuns.common.StdNoScrollList
import com.pelralia.thesuns.mvp.model.bean.TestBean

import org.byteam.superadapter.IMulItemViewType
import org.byteam.superadapter.SuperAdapter
import org.byteam.superadapter.SuperViewHolder

/**
 * The steps of a recipe. View type 0 is the header (the first item carries the recipe's topInfo:
 * name, time, people and seasonings); the others are steps: picture, if any, and numbered text.
 */
class DishStepAdapter(
    context: Context,
    list: MutableList<TestBean.Data.Step>,
    mulItemViewType: IMulItemViewType<TestBean.Data.Step>
) : SuperAdapter<TestBean.Data.Step>(context, list, mulItemViewType) {

    override fun onBind(holder: SuperViewHolder?, viewType: Int, layoutPosition: Int, item: TestBean.Data.Step?) {
        if (holder == null || item == null) return
        if (viewType == 0) {
            // A header item without topInfo is left unbound.
            val top = item.topInfo ?: return
            holder.setText(R.id.dishNameTv, top.name)
            // Hours and minutes are added as minutes for formatDuration. For example, 1 hour 20
            // gives 80.
            holder.setText(R.id.cookTimeTv, CommonUtils.formatDuration(top.minute + top.hour * 60, mContext))
            holder.setText(R.id.peopleTv, top.people)
            holder.findViewById<StdNoScrollList>(R.id.seasonRv).apply {
                // The nested list is emptied before the new seasonings are set, so a rebound
                // header starts from no rows.
                removeAllViews()
                setDataList(top.seasonings)
            }
        } else {
            val stepIv = holder.findViewById<ImageView>(R.id.stepIv)
            val image = item.stepImgName
            // Visibility is set in both cases because rows are reused. A step without a picture
            // has to hide an image left by an earlier step.
            stepIv.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!image.isNullOrEmpty()) {
                CommonUtils.loadImageByName(mContext, stepIv, image, 0)
            }
            // The number and the text are joined by an ideographic comma. For example, step 2
            // reads "2、" followed by its description.
            holder.setText(R.id.explainTv, "${item.step}、${item.describe}")
        }
    }
}
